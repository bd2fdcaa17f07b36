/*
 * Shows the device tree and lets the user pick cameras, either for live view or, when opened for
 * playback, for a remote record search over a chosen time range; the choice goes back to the
 * caller through setResult. Nodes come from the application object through LoadNodesTask and feed
 * the adapter, pull-to-refresh asks the WebSocket client for the device list, and a poll loop
 * writes online states into the raw nodes every 30 seconds while the screen is resumed. In
 * playback, a tap in single-select mode runs searchRecords on one worker thread, while the start
 * button runs searchAllNodes with one RecordSearchThread per selected camera, and the last thread
 * to finish merges the results. The static startTime, endTime and streamType are shared by the
 * picker, checkTimeRange and the search threads, and initTimes must create the two times before
 * any search.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.adapter.DeviceTreeAdapter;
import com.talneto.data.DevDataPlaceholder;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.Xr1108VideoListResult;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.DateTimeDialog;
import com.talneto.present.component.LoadingDialog;
import com.talneto.present.component.Xr1108SimpleSwipeRefreshLayout;
import com.talneto.present.component.Xr1108TimePickerView;
import com.talneto.utils.DeviceNodes;
import com.ts.cctv.viewer.R;
import playback.record.search.RecordSearchSession;
import sdk.common.constants.AppConstants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as its own listener for the start button, pull-to-refresh, list taps and the two time
 * checkboxes. It returns results as extras named playNode, playList, startDateTime, endTDateTime,
 * tmpStreamType and vedioList.
 */
@SuppressLint("HandlerLeak")
public class AddXr1108ToPlayBack extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /** 搜索成功 */
    private final static int MSG_SEARCH_SUCCESS = 2;
    /** 搜索失败 */
    private final static int MSG_SEARCH_FAILED = 3;
    /** 无录像 */
    private final static int MSG_NO_RECORD = 4;

    /**
     * Negative codes from startSearch that get their own outcome. The same values serve as message
     * what codes for messageHandler and as entries of resultStates.
     */
    private final static int MSG_PASSWORD_ERROR = -102;
    private final static int MSG_ACCESS_REJECTED = -111;
    private final static int MSG_DEVICE_OFFLINE = -112;
    /**
     * Never compared with ret inside the search loops. A first-pass ret equal to it reaches
     * searchState or resultStates unchanged and is matched only afterwards.
     */
    private final static int MSG_SUB_STREAM_UNSUPPORTED = -144;
    /**
     * 0 or 1, following the radio group. Being static, it outlives this activity and chooses which
     * radio button onCreate checks the next time.
     */
    public static int streamType;
    /**
     * Created by initTimes and then changed in place by the picker callback and by checkTimeRange.
     * Both search paths convert it with toDateTime and also pass it as a result extra.
     */
    public static TDateTime startTime;
    public static TDateTime endTime;
    /**
     * Epoch milliseconds of startTime as set by initTimes, read in the default time zone.
     */
    public static long startTimeMillis;
    private ListView listView;
    private Xr1108SimpleSwipeRefreshLayout refreshLayout;
    private TextView startButton;
    private Xr1108Application xr1108Application;
    private DeviceTreeAdapter listAdapter;

    Xr1108TimePickerView timePicker;
    CheckBox startTimeCheck;
    CheckBox endTimeCheck;
    RadioGroup streamTypeGroup;
    LoadingDialog loadingDialog;
    Xr1108PlayNode selectedNode;
    /**
     * Accumulates the files of a single-device search and is cleared at the start of each one. The
     * list object itself becomes multiData of the result.
     */
    private ArrayList<TVideoFile> videoFiles;
    /**
     * One slot per selected node, filled by index by that node's RecordSearchThread.
     */
    private Xr1108VideoListResult[] searchResults;
    /**
     * Parallel to searchResults: the outcome code per node, read by the thread that finishes last.
     */
    Long[] resultStates;
    boolean polling = false;
    /**
     * Replaced as a whole by LoadNodesTask. Row positions in onItemClick index into it, so it must
     * match the adapter's order.
     */
    public  List<Xr1108PlayNode> nodeList = new ArrayList<Xr1108PlayNode>();
    boolean singleSelect = false;
    boolean playBack = false;
    /**
     * Text swapped in for "DevStreamNo=1" inside a device id before searching.
     */
    String streamParam = "DevStreamNo=1";
    /**
     * One field written by searchRecords and by every RecordSearchThread; the per-node outcome of
     * a multi search is kept in resultStates instead.
     */
    long searchState = 0;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_ladd_to_play);
        // isSingleSelect means one tap on a camera ends the screen, and isPlayBack switches on the
        // time range and record search.
        singleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
        playBack = getIntent().getBooleanExtra("isPlayBack", false);

        xr1108Application =(Xr1108Application) getApplication();

        startButton = findViewById(R.id.startxrid1108liveview);
        startButton.setOnClickListener(this);
        // In single-select mode a tap on a camera completes the choice, so the start button is
        // hidden.
        if (singleSelect ) {
            startButton.setVisibility(View.GONE);
        }
        //设备列表
        listView = findViewById(R.id.xrid1108lvLive);
        listAdapter = new DeviceTreeAdapter(this, singleSelect);
        listView.setOnItemClickListener(this);
        listView.setAdapter(listAdapter);
        // Registration for onDevDataChanged; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        refreshLayout = findViewById(R.id.swipexrid1108container);
        refreshLayout.setOnRefreshListener(this);
        // 下拉刷新进度条颜色
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 返回按钮
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //流类型选择
        findViewById(R.id.laxrid1108pb_stream_no_checker).setVisibility( View.VISIBLE );

        // Only this branch assigns the checkboxes, picker and radio group. In live mode they stay
        // null and the time area is hidden.
        if(playBack){
            startButton.setText(getResources().getString( R.string.start_remote_xrs1108play) );//"开始远程回放"
            // 时间选择
            startTimeCheck  = findViewById(R.id.cboxxrid1108time_start);
            endTimeCheck    = findViewById(R.id.cboxxrid1108time_end);
            startTimeCheck.setOnCheckedChangeListener(this);
            endTimeCheck.setOnCheckedChangeListener(this);
            timePicker = findViewById(R.id.xrid1108time_picker);
            timePicker.setxrf1108mCallBack(new DateTimeDialog.OnTimeSelectListener() {

                @Override
                public void onTimeSelected(int year, int month, int day, int hour, int minute) {
                    // Builds the label text with two-digit fields; for example, month 3, day 7,
                    // hour 9 and minute 5 give "-03-07 09:05" after the year.
                    String time = year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day)+" "+String.format("%02d", hour)+":"+String.format("%02d", minute);
                    // The checked box decides which time is edited, and the start time is edited
                    // when the end box is not checked. Seconds are reset to 0 either way.
                    if(endTimeCheck.isChecked()){
                        endTimeCheck.setText(getString(R.string.kEndTimexrs1108)+"  "+time);//结束时间
                        endTime.iYear = year;
                        endTime.iMonth = month;
                        endTime.iDay = day;
                        endTime.iHour = hour;
                        endTime.iMinute = minute;
                        endTime.iSecond = 0;
                    }else{
                        startTimeCheck.setText(getString(R.string.kStartTimexrs1108)+"  "+time);//开始时间
                        startTime.iYear = year;
                        startTime.iMonth = month;
                        startTime.iDay = day;
                        startTime.iHour = hour;
                        startTime.iMinute = minute;
                        startTime.iSecond = 0;
                    }
                }
            });
            refreshLayout.setListView(listView);
            streamTypeGroup = findViewById(R.id.rgxrid1108pb_steam_no);
            // Keeps streamParam and streamType in step with the selected radio button.
            streamTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if ( checkedId == R.id.btnxrid1108pb_stram_type_0) {
                        streamParam = "DevStreamNo=0";
                        streamType = 0;
                    } else {
                        streamParam = "DevStreamNo=1";
                        streamType = 1;
                    }
                }
            });
            // Restores the stream type left over from a previous instance. check() fires the
            // listener set just above, so streamParam follows too.
            if ( streamType == 0 ) {
                streamTypeGroup.check( R.id.btnxrid1108pb_stram_type_0 );
            } else {
                streamTypeGroup.check( R.id.btnxrid1108pb_stram_type_1 );
            }
            // Must come after the checkboxes are found, because initTimes writes their labels.
            initTimes();
        }else{
            findViewById(R.id.xrid1108selectTime).setVisibility(View.GONE);
        }
        listAdapter.setStartView(startButton);
        loadNodes();
    }

    /**
     * 加载节点
     */
    public void loadNodes () {
        // Called at start, after a DVR row is toggled, after each successful state poll and after
        // a new device list arrives. Each call starts a fresh task.
        if(xr1108Application !=null){
            new LoadNodesTask().execute();
        }
    }

    /**
     * Fetches the display nodes off the main thread, then on the main thread hands them to the
     * adapter and stops the refresh spinner.
     */
    class LoadNodesTask extends AsyncTask<Void, Void, Void> {
        boolean refresh = false;
        public LoadNodesTask() {
        }
        public LoadNodesTask(boolean refresh) {
            this.refresh = refresh;
        }
        @Override
        protected Void doInBackground(Void ... params) {
            // nodeList is swapped here on the worker thread, and onItemClick reads it on the main
            // thread.
            nodeList = xr1108Application.getDisplayNodes();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Ends the spinner started by a pull-to-refresh.
            if ( refreshLayout.isRefreshing() ) {
                refreshLayout.setRefreshing(false);
            }
            listAdapter.setNodes(nodeList);
            super.onPostExecute(result);
        }
    }

    /**
     * 请求设备列表
     */
    @Override
    public void onRefresh() {
        // The reply arrives in handleDeviceList. The spinner is stopped by LoadNodesTask once the
        // nodes are reloaded, or by handleDeviceList on a failure.
        WebSocketClient.getInstance().requestDeviceList("", 0, 0, deviceListHandler);
    }

    @Override
    protected void onDestroy() {
        // Clearing polling stops pollHandler from rescheduling if a state reply arrives after the
        // screen is gone.
        searching = false;
        polling = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A device of the list was changed or deleted in its settings: the list is fetched again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevDataChanged(DevDataPlaceholder event) {
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A device edited in another screen with an OK result causes the list to be fetched again.
        if (requestCode == AppConstants.REQUEST_MODIFY && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    /**
     *设备列表处理
     */
    @SuppressLint("HandlerLeak")
    private Handler deviceListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created during construction on the main thread, so device list
            // replies are handled there.
            handleDeviceList(msg);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos is taken as an index into nodeList.
        Xr1108PlayNode node = nodeList.get(pos);
        // A DVR tap toggles its expanded flag. The flag is copied to the raw node with the same
        // dwNodeId and the list is reloaded.
        if (node.xrf1108IsDvr()) {
            node.xrf1108isExanble = !node.xrf1108isExanble;
            for(int i = 0;i<xr1108Application.getRawPlayNodes().size();i++){
                if(node.xrf1108getNode().dwNodeId ==xr1108Application.getRawPlayNodes().get(i).xrf1108getNode().dwNodeId){
                    xr1108Application.getRawPlayNodes().get(i).xrf1108isExanble = node.xrf1108isExanble;
                    break;
                }
            }
            loadNodes();
        } else if (singleSelect && node.xrf1108isCamera()) {
            if (playBack) {
                if (!checkTimeRange()) {
                    return;
                }
                // Set before the search starts, because searchRecords puts it in the result
                // intent.
                selectedNode = node;
                startPlayback(node.xrf1108getDeviceId());
            } else {
                setResult(RESULT_OK, new Intent(this, Xr1108Home.class).putExtra("playNode", node));
                finish();
            }
        }
    }

    /**
     * Compares year, month and day in order, then hour and minute, and rejects with a toast when
     * start is after end. On the same day, a start at or after the end fails too; for example,
     * 10:30 against 10:30 gives 630 >= 630. A start year or month earlier than the end passes
     * unchanged.
     */
    private boolean checkTimeRange(){
        if(startTime.iYear > endTime.iYear ){
            ToastUtil.showToast(getApplicationContext(), R.string.start_xrs1108big_end);//开始时间不能大于结束时间
            return false;
        }
        if(startTime.iYear == endTime.iYear ){
            if(startTime.iMonth > endTime.iMonth){
                ToastUtil.showToast(getApplicationContext(), R.string.start_xrs1108big_end);//开始时间不能大于结束时间
                return false;
            }else if(startTime.iMonth == endTime.iMonth){
                if(startTime.iDay > endTime.iDay ){
                    ToastUtil.showToast(getApplicationContext(), R.string.start_xrs1108big_end);//开始时间不能大于结束时间
                    return false;
                }else if(startTime.iDay == endTime.iDay ){
                    if(startTime.iHour*60+startTime.iMinute >= endTime.iHour*60+endTime.iMinute){
                        ToastUtil.showToast(getApplicationContext(), R.string.start_xrs1108big_end);//开始时间不能大于结束时间
                        return false;
                    }
                }else{
                    // Same month, but the end day is later: end is narrowed to the start day at
                    // 23:59:00, so the search covers one day. For example, day 5 to day 7 becomes
                    // day 5 until 23:59.
                    endTime.iDay = startTime.iDay;
                    endTime.iHour = 23;
                    endTime.iMinute = 59;
                    endTime.iSecond = 0;
                }
            }
        }
        return true;
    }

    /**
     * Shows the loading dialog, then runs searchRecords on a new thread. That method posts the
     * dialog dismissal and its outcome back through messageHandler.
     */
    private void startPlayback( final String deviceId ) {
        loadingDialog = new LoadingDialog( this );
        loadingDialog.show();

        // The radio group is read again here, so the search uses the button on screen at this
        // moment.
        if ( streamTypeGroup.getCheckedRadioButtonId() == R.id.btnxrid1108pb_stram_type_0) {
            streamParam = "DevStreamNo=0";
            streamType = 0;
        } else {
            streamParam = "DevStreamNo=1";
            streamType = 1;
        }

        new Thread() {
            public void run() {
                searchRecords( deviceId );
            }
        }.start();
    }

    /**
     * Runs on a worker thread. The outcome goes to messageHandler as a message, and success ends
     * the activity with the result.
     */
    public void searchRecords( String deviceId ){
        if( videoFiles == null ){
            videoFiles = new ArrayList<>();
        } else {
            videoFiles.clear();
        }
        // Records the id before the stream number is swapped.
        DeviceNodes.lastDeviceId = deviceId;
        // An id containing "DevStreamNo=1" takes streamParam in its place; for example, with
        // stream 0 it ends up with "DevStreamNo=0". An id without that text is unchanged.
        String tmpDeviceId = deviceId.replace("DevStreamNo=1", streamParam);
        if( tmpDeviceId == null ){
            deviceId = deviceId.replace("DevStreamNo=0", streamParam);
        } else {
            deviceId = tmpDeviceId;
        }
        RecordSearchSession recordSearchSession = new RecordSearchSession(this);
        Date_Time start = toDateTime(startTime);
        Date_Time end = toDateTime(endTime);
        // Reset so an outcome from an earlier search cannot carry over.
        searchState = 0;
        Xr1108VideoListResult videoListResult = new Xr1108VideoListResult();
        // Files returned by the latest pass. A full pass of 256 triggers another one.
        int RecFilenum = 0;
        // 每次最多返回256个文件，满256个时从最后一个文件的结束时间继续查找
        search:
        do {
            // Each pass searches from start to end, and start is moved to the end of each file
            // read. For example, if the 256th file ends at 10:42:07, the next pass begins at
            // 10:42:07.
            long ret = recordSearchSession.startSearch(deviceId,start, end, streamType,0,0,0);
            System.out.println("查找设备号："+deviceId+"("+start.hour+":"+start.minute+"--"+end.hour+":"+end.minute+"),ret="+ret+"RecFilenum文件数量 ："+RecFilenum);
            // True only on the first pass, because a repeat needs RecFilenum of 256 or more.
            boolean firstPass = (RecFilenum == 0);
            if(ret > 0){
                // Reset so the count covers only this pass, while videoFiles keeps the total.
                RecFilenum = 0;
                while(true){
                    TVideoFile file = recordSearchSession.nextFile();
                    if(file != null){
                        videoFiles.add(file);
                        RecFilenum++;
                        // Changes start in place, so it ends up holding the end time of the last
                        // file read.
                        start = setTimeFromFileEnd(start, file);
                        String startTime = file.syear + "-" + file.smonth + "-" + file.sday + "  " +
                                file.shour + ":" + file.sminute + ":" + file.ssecond;
                        String endTime = file.eyear + "-" + file.emonth + "-" + file.eday + "  " +
                                file.ehour + ":" + file.eminute + ":" + file.esecond;
                        int duration = calculateDuration(file);
                        System.out.println(startTime+"--"+endTime +"  时长："+duration+";文件类型:" + file.iCreateMode + ";报警类型:" + file.iAlarmEvent);
                    } else {
                        System.out.println("查找结点结束");
                        // videoFiles holds every pass, so this is empty only when nothing was
                        // found at all. It leaves the outer loop, while the other branch leaves
                        // only the inner one.
                        if(videoFiles.size() ==0){
                            searchState = MSG_NO_RECORD;
                            break search;
                        } else {
                            // multiData refers to the same list that the next call to this method
                            // clears.
                            videoListResult.multiData = videoFiles;
                            searchState = MSG_SEARCH_SUCCESS;
                            break;
                        }
                    }
                }
            }  else {
                // ret <= 0: the three known errors end the search. Any other code keeps the raw
                // value on the first pass, and on a later pass the search counts as failed.
                if(ret == MSG_PASSWORD_ERROR){
                    searchState = MSG_PASSWORD_ERROR;
                    break;
                } else if(ret == MSG_ACCESS_REJECTED){
                    searchState = MSG_ACCESS_REJECTED;
                    break;
                } else if(ret == MSG_DEVICE_OFFLINE){
                    searchState = MSG_DEVICE_OFFLINE;
                    break;
                } else if(firstPass) {
                    searchState = ret;
                    // Ends the loop, because 0 is below 256.
                    RecFilenum = 0;
                } else {
                    searchState = MSG_SEARCH_FAILED;
                    break;
                }
            }
        } while (RecFilenum >= 256);
        // Posted so the dialog is dismissed on the main thread, whatever the outcome.
        messageHandler.post( new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        } );
        // Maps the outcome to a message. A raw -139 shows the no-record toast, and
        // MSG_SUB_STREAM_UNSUPPORTED shows the access-rejected toast. stopSearch runs for failed,
        // password, rejected, offline and unknown outcomes.
        if(searchState == MSG_NO_RECORD){
            messageHandler.sendEmptyMessage(MSG_NO_RECORD);
        }else if(searchState == MSG_SEARCH_SUCCESS){
            messageHandler.sendEmptyMessage(MSG_SEARCH_SUCCESS);
            // Returns the tapped node, both times, the stream type and the file list, then closes.
            Intent intent = new Intent(this, Xr1108Home.class);
            setResult( RESULT_OK, intent.putExtra( "playNode", selectedNode )
                    .putExtra("startDateTime", startTime)
                    .putExtra("endTDateTime", endTime)
                    .putExtra("tmpStreamType", streamType)
                    .putExtra("vedioList", videoListResult) );
            finish();
        }else if(searchState == MSG_SEARCH_FAILED){
            messageHandler.sendEmptyMessage(MSG_SEARCH_FAILED);
            recordSearchSession.stopSearch();
        }else if(searchState == MSG_PASSWORD_ERROR){
            messageHandler.sendEmptyMessage(MSG_PASSWORD_ERROR);
            recordSearchSession.stopSearch();
        }else if(searchState == MSG_ACCESS_REJECTED){
            messageHandler.sendEmptyMessage(MSG_ACCESS_REJECTED);
            recordSearchSession.stopSearch();
        }else if(searchState == MSG_DEVICE_OFFLINE){
            messageHandler.sendEmptyMessage(MSG_DEVICE_OFFLINE);
            recordSearchSession.stopSearch();
        }else if(searchState == -139){
            messageHandler.sendEmptyMessage(MSG_NO_RECORD);
        }else if(searchState == MSG_SUB_STREAM_UNSUPPORTED){
            messageHandler.sendEmptyMessage(MSG_ACCESS_REJECTED);
        } else {
            messageHandler.sendEmptyMessage(MSG_SEARCH_FAILED);
            recordSearchSession.stopSearch();
        }
    }

    /**
     * Uses only the day, hour, minute and second differences; month and year are not read. For
     * example, 23:59:50 to 00:00:10 on the next day gives 86400 - 82800 - 3540 - 40 = 20 seconds.
     */
    public int calculateDuration(TVideoFile file){
        int seconds = (file.eday - file.sday)*24*3600;
        seconds += (file.ehour - file.shour)*3600;
        seconds += (file.eminute - file.sminute)*60;
        seconds += (file.esecond - file.ssecond);
        return seconds;
    }

    /**
     * Changes the given object and returns that same object.
     */
    public Date_Time setTimeFromFileEnd(Date_Time time, TVideoFile file){
        time.year = file.eyear;
        time.month = file.emonth;
        time.day = file.eday;
        time.hour = file.ehour;
        time.minute = file.eminute;
        time.second = file.esecond;
        return time;
    }

    /**
     * Narrows each field: year and month to short, the rest to byte. Calendar values such as 59
     * minutes fit in a byte.
     */
    public Date_Time toDateTime(TDateTime time){
        Date_Time dateTime = new Date_Time();
        dateTime.year 		= (short)time.iYear;
        dateTime.month		= (short)time.iMonth;
        dateTime.day		= (byte)time.iDay;
        dateTime.hour		= (byte)time.iHour;
        dateTime.minute	= (byte)time.iMinute;
        dateTime.second	= (byte)time.iSecond;
        return dateTime;
    }

    @Override
    protected void onPause() {
        // Stops the poll chain: the pending run is removed, and a reply already on its way no
        // longer reschedules because polling is false.
        polling = false;
        pollHandler.removeCallbacks( stateRefresher );
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The first state query runs 100 ms after the screen resumes.
        schedulePoll( 100 );
        super.onResume();
    }

    /**
     * Sets polling before posting, so the reply handler goes on to schedule the next poll.
     */
    public void schedulePoll( int delay ) {
        polling = true;
        pollHandler.postDelayed( stateRefresher, delay );	// 轮询频率
    }

    DeviceStateRefresher stateRefresher = new DeviceStateRefresher();

    /**
     * Collects the distinct non-empty umids of nodeList and asks for their states. On reply it
     * copies each state to the raw nodes with a matching umid, reloads the list, then signals
     * pollHandler to schedule the next run. When nodeList is null nothing is signalled, so the
     * chain waits for the next schedulePoll.
     */
    class DeviceStateRefresher implements Runnable {

        @Override
        public void run() {
            WebSocketClient client = WebSocketClient.getInstance();
            if (nodeList != null) {
                List<String> devIds = new ArrayList<String>();
                for(int i = 0;i<nodeList.size();i++){
                    String umid = nodeList.get(i).xrf1108umid;
                    // Skips duplicates so each umid is queried once.
                    if(!devIds.contains(umid)){
                        if(!TextUtils.isEmpty(umid)){
                            devIds.add(umid);
                        }
                    }
                }
                if (devIds.size() > 0) {
                    // Created while run executes on pollHandler's thread, so the reply comes back
                    // on that same thread.
                    client.queryDeviceStates(devIds, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            ResponseDevState response = (ResponseDevState) msg.obj;
                            // States are applied only to a code 200 reply that has a device list.
                            if (response != null && response.header != null && response.header.code == 200 &&
                                    response.body != null && response.body.devs != null) {
                                List<DevState> list = response.body.devs;
                                List<Xr1108PlayNode> rawNodes = xr1108Application.getRawPlayNodes();
                                for(int i =0;i<list.size();i++){
                                    DevState devState =list.get(i);
                                    for(int j = 0;j<rawNodes.size();j++){
                                        Xr1108PlayNode xr1108PlayNode = rawNodes.get(j);
                                        // There is no break, so every raw node sharing this umid
                                        // gets the state.
                                        if(devState.dev_id.equals(rawNodes.get(j).xrf1108umid)){
                                            xr1108PlayNode.node.ucDevState = devState.state;
                                        }
                                    }
                                }
                                loadNodes();
                            }
                            // Sent after every reply, failed or not, so the loop keeps going.
                            pollHandler.sendEmptyMessage( 0 );
                            super.handleMessage( msg );
                        }
                    });
                }  else {
                    // No umids to query still keeps the loop alive.
                    pollHandler.sendEmptyMessage( 0 );
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            // After a reply, the next poll comes 30 seconds later, unless onPause or onDestroy has
            // cleared polling.
            if ( polling )
                schedulePoll( 30000 );

            super.handleMessage( msg );
        }
    };

    /**
     * 处理返回的设备列表
     *
     * @param msg 返回
     */
    void handleDeviceList( Message msg ) {
        // On code 200, builds play nodes from the non-null items, stores them and reloads the
        // list. The failure branches stop the refresh spinner and say that the request failed.
        ResponseDevList response = (ResponseDevList) msg.obj;
        if ( response != null && response.header != null ) {
            if ( response.header.code == 200 ) {
                // On code 200, body is used without a null check.
                List<DevItemInfo> devItemInfos = response.body.nodes;
                List<Xr1108PlayNode> playNodes = new ArrayList<>();
                for(int i=0;i<devItemInfos.size();i++){
                    DevItemInfo devItemInfo = devItemInfos.get(i);
                    if(devItemInfo !=null){
                        playNodes.add(Xr1108PlayNode.xrf1108ChangeData(devItemInfo));
                    }
                }
                // Saved through DeviceNodes and handed to the application, which LoadNodesTask
                // then reads.
                DeviceNodes.saveNodes(playNodes);
                xr1108Application.setPlayNodes( playNodes );
                loadNodes();
                // Removing first leaves only one refresher pending, and the new nodes get their
                // states 100 ms later.
                pollHandler.removeCallbacks( stateRefresher );
                schedulePoll(100);
            } else {
                refreshLayout.setRefreshing(false);
                ToastUtil.showToast(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            }
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtil.showToast(this, R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    /**
     * Sets end to now, seconds included, and start to midnight of the day one hour earlier. For
     * example, at 14:20 start is today at 00:00, while at 00:30 it is the previous day at 00:00.
     * Both objects are new, replacing any left by an earlier instance.
     */
    void initTimes(){
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int year = ca.get(Calendar.YEAR);		//获取年份
        int month = ca.get(Calendar.MONTH) + 1;	//获取月份
        int day = ca.get(Calendar.DAY_OF_MONTH);//获取日
        int hour = ca.get(Calendar.HOUR_OF_DAY);//小时
        int minute = ca.get(Calendar.MINUTE);	//分

        startTime = new TDateTime();
        endTime = new TDateTime();
        endTime.iYear = year;
        endTime.iMonth = month;
        endTime.iDay = day;
        endTime.iHour = hour;
        endTime.iMinute = minute;
        endTime.iSecond = ca.get(Calendar.SECOND);

        // 一小时前
        ca.add(Calendar.HOUR_OF_DAY, -1);

        startTime.iYear = ca.get(Calendar.YEAR);
        startTime.iMonth = ca.get(Calendar.MONTH)+1;
        startTime.iDay = ca.get(Calendar.DAY_OF_MONTH);
        startTime.iHour = 0;
        startTime.iMinute = 0;
        startTime.iSecond = 0;

        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            // Rebuilds start as a "yyyyMMddHHmmss" string with zero padding so that
            // SimpleDateFormat can parse it into startTimeMillis.
            Date date = formatter.parse(startTime.iYear+String.format("%02d", startTime.iMonth)+String.format("%02d", startTime.iDay)+String.format("%02d", startTime.iHour)+String.format("%02d", startTime.iMinute) +"00");
            cal.setTime(date);
            startTimeMillis = cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Needs the checkboxes, which exist only in playback mode.
        endTimeCheck.setText(getString(R.string.kEndTimexrs1108)+"  "+formatTime(endTime));//结束时间
        startTimeCheck.setText(getString(R.string.kStartTimexrs1108)+"  "+formatTime(startTime));//开始时间
    }

    /**
     * Year unpadded, other fields two digits; for example, month 3, day 7, 9:05 gives "-03-07
     * 09:05" after the year.
     */
    public String formatTime(TDateTime time){
        return time.iYear+"-"+String.format("%02d", time.iMonth)+"-"+String.format("%02d", time.iDay)+" "+String.format("%02d", time.iHour)+":"+String.format("%02d", time.iMinute);
    }

    /**
     * Keeps the two time checkboxes exclusive. The picker stays visible while either is checked,
     * and pull-to-refresh is off while it shows.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId()==R.id.cboxxrid1108time_end){
            if(isChecked){
                // setChecked(false) calls this method again with isChecked false. The other box is
                // still checked, so the picker stays open.
                startTimeCheck.setChecked(false);
            }
        }else if(buttonView.getId()==R.id.cboxxrid1108time_start){
            if(isChecked){
                endTimeCheck.setChecked(false);
            }
        }
        if (isChecked) {
            if(timePicker.getVisibility() == View.GONE){
                timePicker.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(false);
            }
        }else{
            if (!startTimeCheck.isChecked() && !endTimeCheck.isChecked()) {
                timePicker.setVisibility(View.GONE);
                refreshLayout.setEnabled(true);
            }
        }
    }



    /**
     * Blocks a second multi search while threads are running; the last thread to finish clears it.
     */
    boolean searching = false;

    public void searchAllNodes (  List<Xr1108PlayNode> nodeList ) {
        if(searching)
            return;
        searching = true;
        if(searchResults != null)
            searchResults = null;
        // Reads the radio group again, as startPlayback does.
        if ( streamTypeGroup.getCheckedRadioButtonId() == R.id.btnxrid1108pb_stram_type_0) {
            streamParam = "DevStreamNo=0";
            streamType = 0;
        } else {
            streamParam = "DevStreamNo=1";
            streamType = 1;
        }
        // Sized to the node count; each thread writes only its own index.
        searchResults = new Xr1108VideoListResult[nodeList.size()];
        resultStates = new Long[nodeList.size()];
        loadingDialog = new LoadingDialog( this );
        loadingDialog.show();
        // The thread that brings this counter up to the node count does the merge.
        finishedSearchCount.set(0);
        for(int i = 0;i<nodeList.size();i++){
            // One thread per node; onClick allows at most 4.
            RecordSearchThread searchThread = new RecordSearchThread(i,nodeList);
            searchThread.start();
        }
    }

    final AtomicInteger finishedSearchCount = new AtomicInteger();

    /**
     * Searches one node's records with its own session and file list, then records its outcome by
     * index. The last thread to finish builds the combined result or the error text.
     */
    class RecordSearchThread extends Thread{

        List<Xr1108PlayNode> nodes;
        int index;

        public RecordSearchThread (int nodeIndex, List<Xr1108PlayNode> nodeList ) {
            nodes = nodeList;
            System.out.println("StartSearchRecorde current nodeList"+nodeList.size());
            index = nodeIndex;
        }
        @SuppressLint("StringFormatInvalid")
        public void run(){
            RecordSearchSession recordSearchSession = new RecordSearchSession(AddXr1108ToPlayBack.this );
            List<TVideoFile> localVideoFiles = new ArrayList<>();
            Date_Time start = toDateTime(startTime);
            Date_Time end = toDateTime(endTime);
            // Shared with other threads, so the per-node result goes into resultStates.
            searchState = 0;
            String deviceId = nodes.get(index).xrf1108getDeviceId().replace("DevStreamNo=1", streamParam);
            if( deviceId == null ){
                deviceId = nodes.get(index).xrf1108getDeviceId().replace("DevStreamNo=0", streamParam);
            }
            int RecFilenum = 0;
            // 每次最多返回256个文件，满256个时从最后一个文件的结束时间继续查找
            do {
                long ret = recordSearchSession.startSearch(deviceId,start, end, streamType,0,0,0);
                System.out.println("查找设备号："+deviceId+"("+start.hour+":"+start.minute+"--"+end.hour+":"+end.minute+"),ret="+ret);
                // True only on the first pass, as in searchRecords.
                boolean firstPass = (RecFilenum == 0);
                if(ret > 0){
                    RecFilenum = 0;
                    while(true){
                        TVideoFile file = recordSearchSession.nextFile();
                        if(file != null){
                            localVideoFiles.add(file);
                            RecFilenum++;
                            start = setTimeFromFileEnd(start, file);
                            String startTime = file.shour + ":" + file.sminute + ":" + file.ssecond;
                            String endTime = file.ehour + ":" + file.eminute + ":" + file.esecond;
                            int duration = calculateDuration(file);
                            System.out.println(startTime+"--"+endTime +"  时长："+duration+";文件类型:" + file.iCreateMode + ";报警类型:" + file.iAlarmEvent);
                        } else {
                            System.out.println("查找结点结束:"+localVideoFiles.size());
                            // localVideoFiles spans all passes; both branches leave only the inner
                            // loop.
                            if(localVideoFiles.size() ==0){
                                searchState = MSG_NO_RECORD;
                                break;
                            }else {
                                searchState = MSG_SEARCH_SUCCESS;
                                break;
                            }
                        }
                    }
                }  else {
                    if(ret == MSG_PASSWORD_ERROR){
                        searchState = MSG_PASSWORD_ERROR;
                        resultStates[index] = (long) MSG_PASSWORD_ERROR;
                        break;
                    }else if(ret == MSG_ACCESS_REJECTED){
                        searchState = MSG_ACCESS_REJECTED;
                        resultStates[index] = (long) MSG_ACCESS_REJECTED;
                        break;
                    }else if(ret == MSG_DEVICE_OFFLINE){
                        searchState = MSG_DEVICE_OFFLINE;
                        resultStates[index] = (long)MSG_DEVICE_OFFLINE;
                        break;
                    }else  if(firstPass)
                        RecFilenum = 0;
                    else{
                        searchState = MSG_SEARCH_FAILED;
                        resultStates[index] = (long) MSG_SEARCH_FAILED;
                        break;
                    }
                }
                // After each pass that breaks out of the inner loop, the node's state is
                // MSG_SEARCH_SUCCESS, or MSG_NO_RECORD when no pass found a file. The three known
                // errors break before reaching this line, so they keep their MSG_ codes. An
                // unrecognised first-pass error such as -139 or -144 is recorded here as is.
                resultStates[index] = ret > 0 ? (localVideoFiles.isEmpty() ? MSG_NO_RECORD : MSG_SEARCH_SUCCESS) : ret;
            } while (RecFilenum >= 256);
            // Run after every node search, whatever the outcome.
            recordSearchSession.stopSearch();
            Xr1108VideoListResult videoListResult = new Xr1108VideoListResult();
            videoListResult.multiData = localVideoFiles;
            // Filled even when the search failed, so every slot is set before the merge.
            searchResults[index] = videoListResult;
            // incrementAndGet is atomic, so only one thread sees the count equal the length.
            int finished = finishedSearchCount.incrementAndGet();
            System.out.println("StartSearchRecorde current searchIndex = "+finished+", current multiData.length = "+searchResults.length);
            if(finished == searchResults.length){
                searching = false;
                messageHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                } );
                System.out.println("StartSearchRecorde current retState array length = "+resultStates.length);
                // One entry per node, in node order, with null for a node that has an error line,
                // so indexes match nodes.
                List<Xr1108VideoListResult> videoListResults = new ArrayList<>(searchResults.length);
                String error = "";
                for (int i=0; i<searchResults.length; i++) {
                    System.out.println("StartSearchRecorde current retState["+i+"] = "+ resultStates[i] );
                    // Each Long is unboxed and compared with the int codes.
                    if (resultStates[i] == MSG_SEARCH_SUCCESS) {
                        videoListResults.add( searchResults[i] );
                    } else if ( resultStates[i] == MSG_SEARCH_FAILED ) {
                        if ( !error.equals("") ) {
                            error += "\n";
                        }
                        error += String.format(getString(R.string.message_xrs1108title), nodes.get( i ).node.sNodeName) + getString(R.string.not_xrs1108found_record);
                        videoListResults.add( null );
                    } else if ( resultStates[i] == MSG_NO_RECORD ) {
                        if ( !error.equals("") ) {
                            error += "\n";
                        }
                        error += String.format(getString(R.string.message_xrs1108title), nodes.get( i ).node.sNodeName ) + getString(R.string.not_xrs1108found_record);
                        videoListResults.add( null );
                    } else if( resultStates[i] == MSG_PASSWORD_ERROR ){ // 密码错误
                        if ( !error.equals("") ) {
                            error += "\n";
                        }
                        error += String.format(getString(R.string.message_xrs1108title), nodes.get( i ).node.sNodeName) + getString(R.string.xrs1108passworderro);
                        videoListResults.add(null);
                    } else if( resultStates[i] == MSG_ACCESS_REJECTED ){ // 拒绝访问
                        if ( !error.equals("") ) {
                            error += "\n";
                        }
                        error += String.format(getString(R.string.message_xrs1108title), nodes.get( i ).node.sNodeName) + getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
                        videoListResults.add(null);
                    } else if( resultStates[i] == MSG_DEVICE_OFFLINE ){ // 设备不在线
                        if ( !error.equals("") ) {
                            error += "\n";
                        }
                        error += String.format(getString(R.string.message_xrs1108title), nodes.get( i ).node.sNodeName)+ getString(R.string.camera_xrs1108offline);
                        videoListResults.add(null);
                    }else if( resultStates[i] ==MSG_SUB_STREAM_UNSUPPORTED ){ // 不支持辅码流
                        if ( !error.equals("") ) {
                            error += "\n";
                        }
                        error += String.format(getString(R.string.message_xrs1108title), nodes.get( i ).node.sNodeName)+ getString(R.string.not_support_subxrs1108);
                        videoListResults.add(null);
                    }else if( resultStates[i] == -139 ){ // -139表示未找到录像
                        if ( !error.equals("") ) {
                            error += "\n";
                        }
                        error += String.format(getString(R.string.message_xrs1108title), nodes.get( i ).node.sNodeName) + getString(R.string.not_xrs1108found_record);
                        videoListResults.add( null );
                    } else {
                        videoListResults.add( searchResults[i] );
                    }
                }
                // A single error line holds back the whole result. All lines are shown in one
                // toast and the screen stays open; for example, with two nodes of which one is
                // offline, nothing is returned.
                if (!error.equals("") ) {
                    Message msg = new Message();
                    // 1 does not clash with the other codes, which are 2 to 4 and negative.
                    msg.what = 1;
                    msg.obj = error;
                    messageHandler.sendMessage( msg );
                } else {
                    Intent intent = new Intent(AddXr1108ToPlayBack.this, Xr1108Home.class);
                    // Here playNode carries the whole selected list, while in searchRecords it
                    // carries one node.
                    setResult( RESULT_OK, intent.putExtra( "playNode", (Serializable) nodes )
                            .putExtra("startDateTime", startTime)
                            .putExtra("endTDateTime", endTime)
                            .putExtra("tmpStreamType", streamType)
                            .putExtra("vedioList", (Serializable) videoListResults) );
                    finish();
                }
            }

            super.run();
        }
    }

    /**
     * Runs on the main thread and turns search outcomes into toasts. Success shows nothing,
     * because the success path finishes the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_SUCCESS:
                    break;
                case MSG_SEARCH_FAILED:
                    ToastUtil.showToast(AddXr1108ToPlayBack.this, R.string.not_xrs1108found_record);
                    break;
                case MSG_NO_RECORD:
                    ToastUtil.showToast(AddXr1108ToPlayBack.this, R.string.not_xrs1108found_record);
                    break;
                case 1://多设置查找录像失败
                    String error = (String)msg.obj;
                    if (error != null) {
                        ToastUtil.showText(AddXr1108ToPlayBack.this, error);
                    }
                    break;
                case MSG_PASSWORD_ERROR:
                    ToastUtil.showToast(AddXr1108ToPlayBack.this, R.string.xrs1108passworderro);
                    break;
                case MSG_ACCESS_REJECTED:
                    ToastUtil.showToast(AddXr1108ToPlayBack.this, R.string.xrs1108NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
                    break;
                case MSG_DEVICE_OFFLINE:
                    ToastUtil.showToast(AddXr1108ToPlayBack.this, R.string.camera_xrs1108offline);
                    break;
                case MSG_SUB_STREAM_UNSUPPORTED:
                    ToastUtil.showToast(AddXr1108ToPlayBack.this, R.string.not_support_subxrs1108);
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        if ( v.getId() ==R.id.startxrid1108liveview ) {
            // Selection is read from the raw nodes, taking cameras whose selectState is 1.
            List<Xr1108PlayNode> nodes = xr1108Application.getRawPlayNodes();
            ArrayList<Xr1108PlayNode> selectedNodes = new ArrayList<>();
            // 取出选中了的
            for ( int i = 0; i < nodes.size(); i++ ) {
                Xr1108PlayNode node = nodes.get( i );
                if ( node.xrf1108isCamera() && node.xrf1108selectState == 1 ) {
                    selectedNodes.add( node );
                }
            }
            // With nothing selected the tap does nothing.
            if ( selectedNodes.size() > 0 ) {
                Intent intent = new Intent();
                if(!playBack){
                    // Live mode returns the chosen cameras as playList without a search.
                    setResult(RESULT_OK, intent.putExtra( "playList", selectedNodes ));
                    finish();
                } else {    // startRemotePlayback
                    if(!checkTimeRange()){
                        return;
                    }
                    // Checked after the time range, so an invalid range is reported first.
                    if (selectedNodes.size() > 4) {
                        ToastUtil.showToast(this, R.string.Maximum_xrs1108Support);
                        return;
                    }
                    searchAllNodes(selectedNodes);
                }
            }
        }
    }
}
