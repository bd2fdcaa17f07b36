/*
 * Runs a playback screen that inflates its layout once, wires the buttons to a
 * Xr1108PlayBackLayout that does the playing, and mirrors that layout's pause, sound and record
 * events back onto button images through an inner listener. Callers add nodes with addPlayNode or
 * setPlayNodes, then start playback with playNodeByTime or playNodesByTime. Both of those reset
 * the pause-all button and then send the nodes' uids to a web socket service to ask about their
 * service state. When the first returned entry reports state 2 or 3, a dialog either stores
 * today's date so the notice is skipped for the rest of that day, or opens a payment screen whose
 * return runs the query again. Orientation changes switch the title, menu, drawer lock and window
 * fullscreen flags, and lifecycle callbacks schedule or cancel the layout's automatic stop.
 */
package app.event.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.AddXr1108ToPlayBack;
import com.talneto.activity.Xr1108Application;
import com.talneto.cloudtools.Xr1108PayYunServiceActivity;
import com.talneto.data.PlayBackEvent;
import com.talneto.data.PlayBackEventListener;
import com.talneto.data.PlayBackReadyListener;
import com.talneto.data.Xr1108PlayBackLayout;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.Xr1108VideoListResult;
import com.talneto.present.component.NoteDialog;
import com.talneto.utils.ImageUtils;
import com.talneto.utils.PrefUtils;
import com.talneto.utils.Xr1108SeekTimeBar;
import com.ts.cctv.viewer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlayBackFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Preference key for the grid row count. setupPlayBackLayout reads it with DEFAULT_ROW_COUNT
     * as the fallback, and saveRowTotal writes it.
     */
    private static final String VIDEO_ROW_TOTAL_KEY = "Xr1108VIDEO_ROW_TOTAL";
    public static final int DEFAULT_ROW_COUNT = 4;
    /**
     * Static, so every instance shares it; only applyOrientation assigns it.
     */
    public static boolean isLandscape;
    /**
     * Assigned in onCreateView before initViews runs. It is the context for the dialog, the
     * PrefUtils calls and the intents this class builds.
     */
    private Activity activity;

    LayoutInflater inflater;

    ViewGroup container;
    private String liveCategoryTitle;

    // -----------------UI控件---------------------------------------------
    TextView stateText;

    TextView secondaryStateText;

    TextView titleText;

    private View titleLayout;

    private View menuLayout;

    private ImageButton stopButton;

    private Button menuButton;

    private Button addButton;

    ImageButton snapButton;

    ImageButton recordButton;

    private ImageButton soundButton;

    private ImageButton stopAllButton;

    /**
     * True once the stop-all button has paused every player; the next click on that button reads
     * it to choose between resumeAll and pauseAll.
     */
    private boolean allPaused;

    Xr1108SeekTimeBar seekBar;

    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once, while this
     * field is still null.
     */
    private View rootView;
    // -----------------------------------------------------------------------

    public Xr1108PlayBackLayout playBackLayout;

    private DrawerLayout drawerLayout;

    private SharedPreferences preferences;

    /**
     * Node most recently accepted by addPlayNode; playNodeByTime does nothing while this is null.
     */
    private Xr1108PlayNode selectedNode;

    public Xr1108Application application;

    /**
     * Static, so it holds the channel from the last onPlayEvent across instances.
     */
    public static int selectedChannel;
    // ----------------------------------------------------------------------
    final String logTag = "FgPlayBack--->";

    /**
     * Assigned in onCreate, which runs before onCreateView; getStateText and setFullscreenWindow
     * read it.
     */
    Activity hostActivity;

    /**
     * Node list handed to the layout's init and playNodes; addPlayNode rejects a node whose device
     * id is already here.
     */
    private List<Xr1108PlayNode> playNodes = new ArrayList<>(16);

    private void initViews(LayoutInflater inflater, ViewGroup container)
    {
        // Inflates without attaching (false), because onCreateView returns the view and the
        // fragment manager attaches it.
        rootView = inflater.inflate(R.layout.lay_xr1108_fg_playback, container, false);
        titleText = (TextView) rootView.findViewById(R.id.tvxrid1108title);

        titleLayout = rootView.findViewById(R.id.xrid1108title_layout);

        menuButton = (Button) rootView.findViewById(R.id.xrid1108menu_btn);

        addButton = (Button) rootView.findViewById(R.id.menuxrid1108btn1);

        stateText = (TextView) rootView.findViewById(R.id.xrid1108tvState);

        secondaryStateText = (TextView) rootView.findViewById(R.id.xrid1108tvState1);

        // This fragment is the click listener for the menu, add, stop, sound, snap, record and
        // stop-all buttons; onClick tells them apart by view id.
        menuButton.setOnClickListener(this);

        addButton.setOnClickListener(this);

        menuLayout = rootView.findViewById(R.id.menuxrid1108layout);

        snapButton = (ImageButton) rootView.findViewById(R.id.btnxrid1108snap);

        recordButton = (ImageButton) rootView.findViewById(R.id.btnxrid1108record);

        stopButton = (ImageButton) rootView.findViewById(R.id.xrid1108playview_cloud_stop);

        soundButton = (ImageButton) rootView.findViewById(R.id.playviewxrid1108cloud_sound);

        stopAllButton = (ImageButton) rootView.findViewById(R.id.playviewxrid1108cloud_stop_all);

        seekBar = (Xr1108SeekTimeBar) rootView.findViewById(R.id.xrid1108seekbar);

        stopButton.setOnClickListener(this);

        soundButton.setOnClickListener(this);

        snapButton.setOnClickListener(this);

        recordButton.setOnClickListener(this);

        stopAllButton.setOnClickListener(this);

        // Must come after the inflation above, since setupPlayBackLayout looks up the playback
        // layout inside rootView.
        setupPlayBackLayout();

    }


    @Override
    public void onDestroyView()
    {

        super.onDestroyView();
    }

    /**
     * Builds {"user_id": current user's full name, "uids": [...]} with fastjson and sends it as a
     * request through the shared WebSocketClient. The anonymous Handler receives the reply in
     * msg.obj and reads only the first array entry. State 2 opens the notice without a cancel
     * button and with type 1, state 3 opens it with a cancel button and type 0, and any other
     * state does nothing.
     */
    @SuppressLint("HandlerLeak")
    public void queryUidStates(String[] uids)
    {
        JSONObject params = new JSONObject();

        params.put("user_id", WebSocketClient.getInstance().getCurrentUser().getFullName());

        JSONArray array = new JSONArray();

        array.addAll(Arrays.asList(uids));

        params.put("uids", array);

        String paramsStr = params.toJSONString();


        WebSocketClient.getInstance().sendRequest("1.0.1","/iot/uid/date/query", paramsStr, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ResponseNewBaseDictionary response = (ResponseNewBaseDictionary) msg.obj;

                if (response != null)
                {
                    // Replies with a code other than 200 are ignored; response.data is turned into
                    // text and parsed as a JSON array of per-uid objects.
                    if (response != null && response.code == 200)
                    {
                        JSONArray data = JSON.parseArray(response.data.toString());

                        if (data.size() > 0)
                        {
                            JSONObject uidObj = data.getJSONObject(0);

                            String uid = uidObj.getString("uid");

                            int state = uidObj.getInteger("state");

                            String expire = uidObj.getString("expire_date");

                            if (state == 2)
                            {
                                showExpireDialog(uid, expire, false, 1);
                            }
                            else if (state == 3)
                            {
                                showExpireDialog(uid, expire, true, 0);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * commit() writes the value synchronously. The stored count only takes effect the next time
     * setupPlayBackLayout reads it.
     */
    public void saveRowTotal(int rowTotal)
    {
        SharedPreferences.Editor edit = preferences.edit();

        edit.putInt(VIDEO_ROW_TOTAL_KEY, rowTotal);

        edit.commit();

    }

    /**
     * Copies the caller's nodes into the fragment's own list object rather than keeping the
     * caller's list. An empty argument empties the list, and selectedNode is left unchanged.
     */
    public void setPlayNodes(List<Xr1108PlayNode> playNodes)
    {
        if (this.playNodes == null)
        {
            this.playNodes = new ArrayList<>();
        }

        this.playNodes.clear();

        this.playNodes.addAll(playNodes);
    }

    public void setDrawerLayout(final DrawerLayout drawerLayout)
    {
        this.drawerLayout = drawerLayout;
    }

    /**
     * expire is parsed as "yyyy-MM-dd HH:mm:ss". When ImageUtils reports that the local date
     * format is not in use, it is rewritten as "MM/dd/yyyy HH:mm:ss"; if parsing fails, the raw
     * string is shown unchanged.
     */
    public void showExpireDialog(final String umid, String expire, boolean canceled, int type)
    {
        NoteDialog dialog = new NoteDialog(activity);

        dialog.setUmid(umid);

        String expText = expire;

        if (!ImageUtils.usesLocalDateFormat(this.activity))
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try
            {
                Date date = sdf1.parse(expire);

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                expText = sdf.format(date);

            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

        }

        dialog.setDate(expText);

        dialog.setShowCancel(canceled);

        dialog.setNoteType(type);

        dialog.setListener(new NoteDialog.ConfirmListener()
        {
            @Override
            public void onConfirm(View confirmButton)
            {
                int id = confirmButton.getId();
                switch (id)
                {
                    // Cancel stores today's date as yyyy-MM-dd under "showTipTime_" + umid.
                    // queryUnnotifiedUids compares against the same key and format, so this uid is
                    // left out of the query until the date changes.
                    case R.id.btxrid1108cancel:
                        Date date = new Date();
                        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
                        String today = sdf3.format(date);
                        PrefUtils.putString(PlayBackFragment.this.activity,"showTipTime_" + umid, today);
                        break;
                    case R.id.btxrid1108confirm:

                        // Confirm opens the payment screen with the umid, channel 1 and "103" as
                        // extras, started from this fragment so that its own onActivityResult
                        // receives the result.
                        Intent intent = new Intent(PlayBackFragment.this.activity, Xr1108PayYunServiceActivity.class);

                        intent.putExtra("umid", umid);

                        intent.putExtra("channel", 1);

                        intent.putExtra("pt", "103");

                        // 4660 is the request code onActivityResult checks for, so the two values must match for
                        // the device states to be queried again after this screen returns.
                        PlayBackFragment.this.startActivityForResult(intent,4660);
                        break;
                    default:
                        break;
                }

            }
        });

        dialog.show();

    }

    public void resetPlayer()
    {

        // Clears the layout's running flag before requesting the quick auto-stop.
        playBackLayout.setxrf1108isRun(false);

        // Same call as in onPause and onDestroy, but with 100 instead of 5000.
        playBackLayout.setAutoStop(true, 100);

    }

    @Override
    public void onPause()
    {
        if (playBackLayout != null)
        {
            // Asks the layout to stop on its own after 5000. onResume cancels this with
            // setAutoStop(false, 0) and restarts playback.
            playBackLayout.setAutoStop(true, 5000);
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {

        // Cancels the auto-stop first, then restarts playback in the layout.
        if (playBackLayout != null)
        {
            playBackLayout.setAutoStop(false, 0);
            playBackLayout.restartPlayback();
        }
        super.onResume();
    }

    @Override
    public void onStart()
    {

        super.onStart();
    }

    @Override
    public void onStop()
    {

        super.onStop();
    }

    @Override
    public View getView()
    {

        return super.getView();
    }

    public void resetTitle()
    {
        // The players are reset even when the fragment is not attached; only the title update
        // depends on isAdded().
        playBackLayout.resetPlayers();

        // The title is set only while isAdded() returns true.
        if (isAdded())
        {
            titleText.setText(liveCategoryTitle);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.menuxrid1108btn1:

                // Started through the host activity, so the result for request code 3 goes to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(new Intent(activity, AddXr1108ToPlayBack.class).putExtra("isPlayBack", true), 3);
                break;
            case R.id.xrid1108playview_cloud_stop:
                // No image is changed here; PlayBackStateListener.onPauseChanged swaps the stop
                // button image when the layout reports the change.
                playBackLayout.togglePause();
                break;
            case R.id.playviewxrid1108cloud_sound:
                // The sound image is likewise set in onSoundChanged, not here.
                playBackLayout.toggleSound();
                break;

            case R.id.xrid1108menu_btn:
                if (drawerLayout != null)
                {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.btnxrid1108snap:


                // A failing snapshot only prints its stack trace; the click has no other effect.
                try
                {
                    playBackLayout.snapshot();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case R.id.btnxrid1108record:


                try
                {
                    // Only a false result resets the record image here; onRecordChanged sets the
                    // image in the other cases.
                    if (!playBackLayout.toggleRecord())
                    {
                        recordButton.setImageResource(R.drawable.playback_cutimg_xrc1108_);
                    }


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case R.id.playviewxrid1108cloud_stop_all:

                // The button image shows the action the next click will take: the play image while
                // everything is paused, the stop image while running.
                if (allPaused)
                {
                    playBackLayout.resumeAll();

                    allPaused = false;

                    stopAllButton.setImageResource(R.drawable.liveview_stopimg_xrc1108_);
                }
                else
                {
                    allPaused = true;
                    playBackLayout.pauseAll();
                    stopAllButton.setImageResource(R.drawable.liveview_playimg_xrc1108_);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        super.onConfigurationChanged(newConfig);

        // Reapplies the visibility, drawer lock and fullscreen rules for the new orientation.
        applyOrientation(newConfig);
    }

    @Override
    public void onActivityResult(int i2, int i3, Intent data)
    {

        // i2 carries the request code and i3 the result code. Neither the result code nor data is
        // examined, so a cancelled payment screen also triggers the query.
        super.onActivityResult(i2, i3, data);
        // 4660 is the code passed to startActivityForResult when the payment screen is opened from the expiry notice.
        if(i2 == 4660)
        {
            //重新获取服务费设备信息
            queryUnnotifiedUids();
        }
    }

    /**
     * Inner class registered with the layout in setupPlayBackLayout. Its callbacks write straight
     * to this fragment's buttons and to the static selectedChannel.
     */
    class PlayBackStateListener implements PlayBackEventListener
    {


        /**
         * Maps a state code to a string resource of the host activity. Unlisted codes fall back to
         * the same connect-failed text as 3; for example, 10 gives the buffering text and 7 gives
         * connect-failed.
         */
        String getStateText(int state)
        {
            String ret = "";
            if (state == 1)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.xrs1108connecting);
            }
            else if (state == 2)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.playingxrs1108);
            }
            else if (state == 3)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.connect_xrs1108fail);
            }
            else if (state == 4)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.stopxrs1108);
            }
            else if (state == -102)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.xrs1108passworderro);
            }
            else if (state == -101)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.usererroxrs1108);
            }
            else if (state == -111)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
            }
            else if (state == 0)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.readyxrs1108);
            }
            else if (state == 10)
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.xrs1108buffering);
            }
            else
            {
                ret = PlayBackFragment.this.hostActivity.getString(R.string.connect_xrs1108fail);
            }
            return ret;
        }

        @Override
        public void onStateChanged(int playerId, int state)
        {

        }

        @Override
        public void onPauseChanged(int channel, boolean show)
        {

            // show true means playback is paused, so the button offers play; false shows the pause
            // image.
            if (show)
            {
                stopButton.setImageResource(R.drawable.playview_playimg_xrc1108_);
            }
            else
            {
                stopButton.setImageResource(R.drawable.playview_puaseimg_xrc1108_);
            }
        }

        @Override
        public void onSoundChanged(int channelId, boolean isChecked)
        {
            // isChecked true shows the highlighted sound image, false the normal one.
            if (isChecked)
            {
                soundButton.setImageResource(R.drawable.playview_cloud_sound_himg_xrc1108_);
            }
            else
            {
                soundButton.setImageResource(R.drawable.playview_cloud_soundimg_xrc1108_);
            }
        }

        @Override
        public void onRecordChanged(int channelId, final boolean show)
        {
            // show true shows the recording-in-progress image, false the idle cut image.
            if (show)
            {
                recordButton.setImageResource(R.drawable.playback_cut_stayimg_xrc1108_);
            }
            else
            {
                recordButton.setImageResource(R.drawable.playback_cutimg_xrc1108_);
            }
           
        }

        @Override
        public void onModeChanged(int toggleMode, boolean state)
        {

        }

        @Override
        public void onShowChanged(int type, boolean show)
        {
        }

        @Override
        public void onPlayEvent(int paramChannel, int channel, String path, String filePath, int event)
        {
            // Only the second channel argument is kept; the other arguments are not used.
            selectedChannel = channel;
        }

    }

    /**
     * Any orientation other than landscape, including an undefined one, takes the portrait branch.
     * The drawer is checked for null because setupPlayBackLayout calls this during inflation,
     * possibly before setDrawerLayout.
     */
    public void applyOrientation(Configuration newConfig)
    {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            isLandscape = true;

            titleLayout.setVisibility(View.GONE);

            menuLayout.setVisibility(View.GONE);

            if (drawerLayout != null)
            {
                drawerLayout.closeDrawers();

                // Closing the drawers before locking them keeps an open drawer from staying locked
                // open in fullscreen.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            setFullscreenWindow(isLandscape);

            // The layout learns about the new orientation only after the window flags have
            // changed.
            playBackLayout.setxrf1108isLand(isLandscape);
        }
        else
        {
            isLandscape = false;

            titleLayout.setVisibility(View.VISIBLE);

            menuLayout.setVisibility(View.VISIBLE);

            if (drawerLayout != null)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            setFullscreenWindow(isLandscape);

            playBackLayout.setxrf1108isLand(isLandscape);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        hostActivity = getActivity();

        liveCategoryTitle = getString(R.string.main_xrs1108category_live);

        // The preference file is named after the fragment's fully qualified class name, so all
        // instances share the stored row count.
        preferences = hostActivity.getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
   

    }

    /**
     * Returns only the flag and the image to the running state; no player is resumed here.
     */
    public void resetPlayAllButton()
    {
        allPaused = false;

        stopAllButton.setImageResource( R.drawable.liveview_stopimg_xrc1108_);
    }

    /**
     * FLAG_FULLSCREEN is toggled as a bit in the window attributes and written back with
     * setAttributes, while FLAG_LAYOUT_NO_LIMITS goes through addFlags and clearFlags. attrs.flags
     * & ~FLAG_FULLSCREEN clears just that bit and leaves the rest.
     */
    public void setFullscreenWindow(boolean fullscreen)
    {
        final Window window = hostActivity.getWindow();

        WindowManager.LayoutParams attrs = window.getAttributes();//获取当前设置
        if (!fullscreen)
        {//非全屏
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//取消全屏设置
        }
        else
        {//全屏
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);//设置全屏
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Returns 0 when no layout exists, otherwise whatever getPlayTime reports, in the layout's
     * units.
     */
    public long getPlaybackPosition()
    {
        if (playBackLayout == null)
        {
            return 0;
        }
        return playBackLayout.getPlayTime();
    }

    /**
     * Order matters: the title view, fragment and listener are set before init, the row count
     * after init, and the orientation last, because applyOrientation calls into playBackLayout and
     * needs it set. It relies on activity and preferences being set by onCreateView and onCreate
     * beforehand.
     */
    public void setupPlayBackLayout()
    {
        playBackLayout = (Xr1108PlayBackLayout) rootView.findViewById(R.id.playxrid1108layout);

        playBackLayout.setTitleView(titleText);

        playBackLayout.setxrf1108fgPlayBack(this);

        playBackLayout.setxrf1108stateChangeListener(new PlayBackStateListener());

        playBackLayout.init(activity, playNodes, false);

        // Falls back to 4 rows when saveRowTotal has never stored a value.
        int rowTotal = preferences.getInt(VIDEO_ROW_TOTAL_KEY, DEFAULT_ROW_COUNT);

        playBackLayout.setRowTotal(rowTotal);

        applyOrientation(getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        this.inflater = inflater;

        this.container = container;

        this.activity = getActivity();

        // activity and application are set before initViews, because setupPlayBackLayout passes
        // activity to the layout's init.
        application = (Xr1108Application) activity.getApplicationContext();

        if (rootView == null)
        {
            initViews(inflater, container);
        }

        // On a second onCreateView the cached rootView may still sit in its old parent, and a view
        // that has a parent cannot be returned for attachment to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Plays only selectedNode. The steps run in order: reset the pause-all state, load the node
     * with its time range and seek bar, set the title, start, reset the zoom, then query service
     * state for every node.
     */
    public void playNodeByTime(TDateTime startTime, TDateTime endTime, int channel, Xr1108VideoListResult videoList)
    {
        if (selectedNode != null)
        {
            resetPlayAllButton();
            playBackLayout.playNode(selectedNode, startTime, endTime, seekBar, channel, videoList);

            titleText.setText(selectedNode.xrf1108getName());

            playBackLayout.startPlayer();

            playBackLayout.setZoomed(false);
            queryUnnotifiedUids();
        }
    }

    /**
     * Device ids are compared with equals. A duplicate returns false and leaves selectedNode
     * unchanged; a new node is appended and becomes selectedNode. For example, adding nodes with
     * ids a, b, then a again leaves two nodes with b selected.
     */
    public boolean addPlayNode(Xr1108PlayNode node)
    {
        if (playNodes == null)
        {
            playNodes = new ArrayList<>();
        }

        for (Xr1108PlayNode xr1108PlayNode : playNodes)
        {
            if (xr1108PlayNode.xrf1108getDeviceId().equals(node.xrf1108getDeviceId()))
            {
                return false;
            }
        }
        playNodes.add(node);
        selectedNode = node;

        return true;
    }

    public void queryUnnotifiedUids()
    {
        // The array is sized to all nodes, and entries are filled from index 0 in node order. With
        // nodes A, B, C where B was dismissed today, A goes to index 0 and C to index 1.
        String[] uids = new String[playNodes.size()];

        int i = 0;

        for (Xr1108PlayNode node : playNodes)
        {
            String uid = node.xrf1108umid;

            String vodKey = "showTipTime_" + uid;

            String existDate = PrefUtils.getString(activity, vodKey, null);

            Date date = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String today = sdf.format(date);

            // skip devices whose notice was already dismissed today
            if (TextUtils.isEmpty(existDate) || !today.equals(existDate))
            {
                uids[i] = uid;
                i++;
            }
        }

        queryUidStates(uids);
    }

    public void playNodesByTime(TDateTime startTime, TDateTime endTime, int channel, List<Xr1108VideoListResult> videoList)
    {
        if (playNodes != null)
        {
            resetPlayAllButton();

            // The title and startAllPlayers wait for the ready callback, while queryUnnotifiedUids
            // below runs right away without waiting for it.
            playBackLayout.playNodes(playNodes, startTime, endTime, seekBar, channel, videoList, new PlayBackReadyListener()
            {
                @Override
                public void onReady(PlayBackEvent event)
                {

                    // An empty node list falls back to the live category title.
                    if (playNodes.size() > 0)
                    {
                        titleText.setText(playNodes.get(0).xrf1108getName());
                    }
                    else
                    {
                        titleText.setText(liveCategoryTitle);
                    }

                    playBackLayout.startAllPlayers();

                }

            });

            queryUnnotifiedUids();

        }
    }

    @Override
    public void onDestroy()
    {

        // The auto-stop is requested before super.onDestroy(). The position is then stored in the
        // application, and is 0 when no layout exists.
        if (playBackLayout != null)
        {
            playBackLayout.setAutoStop(true, 5000);
        }

        super.onDestroy();

        // Read after super.onDestroy(); getPlaybackPosition still returns 0 when no layout was
        // ever created.
        long startTime = getPlaybackPosition();

        application.setStartTime(startTime);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

    }

}
