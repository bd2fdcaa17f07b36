/*
 * Hosts a live-view grid of camera channels on an Xr1108PlayLayout and connects the toolbar to it:
 * page size, stream quality, snapshot, record, pause, sound, PTZ, alarm outputs and push-to-talk.
 * Nodes arrive through setNodeList, addPlayNode or setSelectedNode, and playNodeList or
 * playSelectedNode plays them. togglePanel shows one of four panels and hides the other three, and
 * resetPlayControls brings back the page indicator. Talk goes through a permission check, then a
 * device version check (DevInfoLoader, DevVersionHandler), then an ability query before talk types
 * are offered. Device commands go through ThreadUtils.sendCommand, with handler passed for their
 * callbacks.
 */
package app.event.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.AddXr1108ToPlayBack;
import com.talneto.activity.NativeXr1108Setting;
import com.talneto.activity.UserXr1108Login;
import com.talneto.activity.Xr1108Application;
import com.talneto.adapter.AlarmOutputAdapter;
import com.talneto.cloudtools.Xr1108PayYunServiceActivity;
import com.talneto.data.Disposable;
import com.talneto.data.IntPairListener;
import com.talneto.data.PlayBackEvent;
import com.talneto.data.PlayBackEventListener;
import com.talneto.data.PlayBackReadyListener;
import com.talneto.data.ToastUtil;
import com.talneto.data.Xr1108NodeMemory;
import com.talneto.data.Xr1108PlayLayout;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.json.Xr1108AlarmOutput;
import com.talneto.data.json.Xr1108AlarmOutputSetting;
import com.talneto.data.json.Xr1108DevAbilityLevel;
import com.talneto.data.json.Xr1108ReqDevAbilityLevel;
import com.talneto.present.AlarmPopup;
import com.talneto.present.OptionListDialog;
import com.talneto.present.component.NoteDialog;
import com.talneto.present.component.LoadingDialog;
import com.talneto.present.component.Xr1108PageIndicatorView;
import com.talneto.utils.AlertOptionStore;
import com.talneto.utils.DisplayUtils;
import com.talneto.utils.ImageUtils;
import com.talneto.utils.PrefUtils;
import com.talneto.utils.PtzHelper;
import com.talneto.utils.ThreadUtils;
import com.ts.cctv.viewer.R;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.player.core.log.Logger;
import app.view.list.adapter.base.RecyclerAdapter;
import io.reactivex.functions.Consumer;
import lib.rx.permission.PermissionChecker;
import player.engine.client.CustomFunctionClient;

public class PlayFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Command codes passed to playLayout.ptzControl. A press sends one of these codes, and the
     * release sends PTZ_STOP with speed 0 to end the movement.
     */
    public static final byte PTZ_STOP = 0;
    public static final byte PTZ_LEFT = 11;// 左边
    public static final byte PTZ_RIGHT = 12;// 右边
    public static final byte PTZ_UP = 9;// 上边
    public static final byte PTZ_DOWN = 10;// 下边
    public static final byte PTZ_LEFT_UP = 35;// 左上
    public static final byte PTZ_RIGHT_UP = 36;// 右上
    public static final byte PTZ_LEFT_DOWN = 37;// 左下
    public static final byte PTZ_RIGHT_DOWN = 38;// 右下
    public static final byte APERTURE_SUB = 6;// 光圈减
    public static final byte APERTURE_ADD = 5;// 光圈加
    public static final byte FOCUS_ADD = 7;// 焦距加
    public static final byte FOCUS_SUB = 8;// 焦距减
    public static final byte PTZ_PRESET_SET = 13;// 预置设置
    public static final byte PTZ_PRESET_CALL = 14;// 预置调用
    /**
     * Page size used by initPlayLayout when nothing has been saved under VIDEO_ROW_TOTAL_KEY.
     * Despite the name, the value goes to setOnePageNum, and the onClick cases save 1, 4, 9 or 16.
     */
    public static final int DEFAULT_ROW_TOTAL = 4;
    /**
     * Key in the per-class preferences file opened in onCreate. saveRowTotal writes it and
     * initPlayLayout reads it.
     */
    private static final String VIDEO_ROW_TOTAL_KEY = "Xr1108VIDEO_ROW_TOTAL";
    /**
     * -2 means not checked yet; onCreate overwrites it with the result of ImageUtils.checkPermission.
     * Being static, a grant cached by one instance is seen by later ones.
     */
    private static int recordAudioPermissionState = -2;
    /**
     * Same digits that replayWithOtherStream writes after DevStreamNo= in a connection string.
     */
    private static final String STREAM_HIGH = "0";
    private static final String STREAM_LOW = "1";
    /**
     * Static, so it holds the last state code reported by PlayerStateListener from any instance
     * and any window.
     */
    public static int playState;
    public Xr1108PlayLayout playLayout;
    public Xr1108Application app;
    /**
     * Stays -1 until setNodeList or addPlayNode stores the caller's mode. It is passed to
     * loadNodes and addPlayNode, and replayWithOtherStream flips the stream relative to it.
     */
    public int streamMode;
    public int pendingPage;
    /**
     * Static and written only by applyOrientation, so the most recent call from any instance
     * decides its value.
     */
    public static boolean isLandscape;
    public boolean audioEnabled;
    public boolean isPrepared;
    final String logTag;
    ViewGroup container;
    LayoutInflater inflater;                    //提供布局
    Activity activity;
    /**
     * Bound to the Looper of the thread that constructs the fragment. DevInfoLoader posts its
     * result here, and it is handed to every sendCommand call.
     */
    Handler handler;
    @SuppressLint("HandlerLeak")
    Handler refreshHandler;
    /**
     * Created on the first onStop and reused to hold the node list saved to the account file.
     */
    Xr1108NodeMemory nodeMemory;
    LoadingDialog loadingDialog;
    /**
     * Starts true. DevVersionHandler sets it from the device version, and the push-talk branch of
     * PtzTouchListener reads it.
     */
    volatile boolean legacyProtocol;
    /**
     * Created the first time the PTZ panel is shown, and hidden again when togglePanel closes that
     * panel.
     */
    PtzHelper ptzPopup;
    Xr1108PageIndicatorView pageIndicatorView;
    TextView titleView;
    TextView stateView;
    TextView secondaryStateView;
    ImageButton snapButton;
    CheckBox recordCheckBox;
    ImageButton ptzButton;
    private ImageButton stopButton;
    private ImageButton soundButton;
    private ImageButton talkButton;
    private ImageButton stopAllButton;
    private ImageButton streamButton;
    TAlarmSetInfor alarmSetInfo;
    RadioGroup ptzGroup;
    View alarmLayout;
    RadioGroup pageIndicatorGroup;
    RadioGroup streamGroup;
    RadioButton pageOneRadio;
    RadioButton pageFourRadio;
    RadioButton pageNineRadio;
    RadioButton pageSixteenRadio;
    RadioButton qualityHighRadio;
    RadioButton qualityClearRadio;
    private List<Xr1108PlayNode> playNodes;
    private Xr1108PlayNode selectedNode;
    private Activity context;
    private boolean unusedFlag;
    /**
     * True after a stop-all press. The next press then calls startAll instead of stopAll.
     * resetStopButton and most state changes clear it.
     */
    private boolean isStopAllPaused;
    private View rootView;
    private SharedPreferences prefs;
    /**
     * Speed sent with the eight direction PTZ codes. onResume reloads it from the "progresslength"
     * preference, with 3 as the default.
     */
    private int progressLength;
    /**
     * Last channel list read from the device. loadAlarmOutputSetting sets it to null while a read
     * is pending or after one fails, and setAlarmOutputEnable sends nothing while it is null.
     */
    private Xr1108AlarmOutput.ValueBean alarmOutput;
    private byte[] ptzCodes;
    private String liveCategoryTitle;
    private ImageButton pushTalkButton;
    private RecyclerView alarmRecycler;
    private AlarmOutputAdapter alarmAdapter;
    /**
     * 0, 1 or 2 for the device, radio or front-end talk option chosen in showTalkOptions, passed
     * to playLayout.startTalk.
     */
    private int talkType;
    private AlarmPopup alarmPopup;
    private DrawerLayout drawer;
    private View menuLayout;
    private View titleLayout;
    private View infoLayout;
    private Button menuButton;
    private Button menuAddButton;
    private Button btnHideMenu;
    /**
     * Whether the title and menu bars are hidden. It is flipped by the hide-menu button and set
     * again by applyOrientation.
     */
    private boolean menuHidden;
    private View openItem;
    private View closeItem;
    private View autoItem;
    private Button btnUp;
    private Button btnDown;
    private Button btnLeft;
    private Button btnRight;
    private Button btnLeftUp;
    private Button btnRightUp;
    private Button btnLeftDown;
    private Button btnRightDown;
    private Button btnApertureAdd;
    private Button btnApertureSub;
    private Button btnFocusAdd;
    private Button btnFocusSub;
    private ImageButton alarmOutputButton;
    /**
     * Parent id of the selected window's node at the last state change. When a different id
     * arrives and the alarm panel is open, the alarm outputs are reloaded.
     */
    private String lastParentId = "";

    public PlayFragment() {
        this.logTag = "FgPlay--->";
        this.unusedFlag = false;
        this.audioEnabled = false;
        this.streamMode = -1;
        this.pendingPage = 0;
        this.playNodes = new ArrayList<>(16);
        this.ptzCodes = new byte[]{PTZ_UP, PTZ_DOWN, PTZ_LEFT, PTZ_RIGHT, APERTURE_SUB, APERTURE_ADD, FOCUS_ADD, FOCUS_SUB, PTZ_PRESET_SET, PTZ_PRESET_CALL};
        this.handler = new Handler();
        this.lastParentId = "";
        // Until DevVersionHandler has read a device version, the legacy talk protocol is assumed.
        this.legacyProtocol = true;
        // Handler() binds to the constructing thread's Looper. Every message, whatever its what
        // value, calls onRefreshed before the default handling.
        this.refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PlayFragment.this.onRefreshed();
                super.handleMessage(msg);
            }
        };
        this.menuHidden = false;
    }

    /**
     * Stops the selected channel. In the stop callback it rewrites the single character after
     * DevStreamNo= in that channel's connection string to the opposite of streamMode, sets
     * matching play parameters and plays the channel again. Example: "...DevStreamNo=0..." with
     * streamMode 0 becomes "...DevStreamNo=1...". streamMode itself is not changed, so repeated
     * calls write the same digit. If connParams is empty, the channel stays stopped.
     */
    @SuppressLint("HandlerLeak")
    private void replayWithOtherStream() {
        playLayout.stopChannel(playLayout.selectedIndex, new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Read inside the callback, so selectedIndex is the selection when the stop
                // completes, which may differ from the one at the click.
                String connParm = PlayFragment.this.playLayout.players[PlayFragment.this.playLayout.selectedIndex].connectInfo.connParams;
                if (!TextUtils.isEmpty(connParm)) {
                    StringBuilder sb = new StringBuilder(connParm);
                    // streamMode 0 gives "1". Any other value, including the initial -1, gives
                    // "0".
                    String flippedStream = (PlayFragment.this.streamMode != 0) ? "0" : "1";
                    // 替换连接参数中 DevStreamNo= 后面的码流号
                    sb.replace(connParm.indexOf("DevStreamNo=") + "DevStreamNo=".length(), connParm.indexOf("DevStreamNo=") + "DevStreamNo=".length() + 1, flippedStream);
                    String newConnParm = sb.toString();
                    PlayFragment.this.playLayout.players[PlayFragment.this.playLayout.selectedIndex].connectInfo.connParams = newConnParm;
                    Xr1108PlayNode playNode = PlayFragment.this.playNodes.get(PlayFragment.this.playLayout.selectedIndex);
                    // The stream argument follows the same flip as flippedStream, so the connection
                    // string and the play parameters agree.
                    PlayFragment.this.playLayout.players[PlayFragment.this.playLayout.selectedIndex].setPlayParams(playNode.xrf1108getName(), playNode.xrf1108getDeviceId(), playNode.xrf1108getxrf1108route(), PlayFragment.this.streamMode == 0 ? 1 : 0, true);
                    PlayFragment.this.playLayout.playChannel(PlayFragment.this.playLayout.selectedIndex);
                }
            }
        });
    }

    /**
     * Masks the size bits of screenLayout and compares them. The size constants rise with size, so
     * both LARGE and XLARGE count as large, while an undefined size (0) does not. applyOrientation
     * uses this to keep the menus visible in landscape.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Writes one alarm output channel's enable value to the selected device (request type 1). On
     * success it updates that channel in the kept list and refreshes the adapter. The popup
     * supplies 0 for close, 1 for auto and 2 for open. If no list has been loaded, it returns
     * before showing the dialog or sending anything.
     */
    private void setAlarmOutputEnable(final int channel, final int enable) {
        if (alarmOutput == null) return;
        loadingDialog.show();
        Xr1108AlarmOutputSetting alarmSetting = new Xr1108AlarmOutputSetting();
        alarmSetting.setOperation(105);
        alarmSetting.setRequest_Type(1);
        Xr1108AlarmOutputSetting.ValueBean bean = new Xr1108AlarmOutputSetting.ValueBean();
        bean.setChannel(channel);
        bean.setEnable(enable);
        alarmSetting.setValue(bean);
        // Keeps the list to edit. If loadAlarmOutputSetting clears alarmOutput while this request
        // is pending, a successful reply puts this list back with the change.
        final Xr1108AlarmOutput.ValueBean channels = alarmOutput;

        ThreadUtils.sendCommand(playLayout.players[playLayout.selectedIndex].deviceHandle, alarmSetting.toBytes(), handler, new Disposable.PairCallback<DevResponse, Integer>() {
            @Override
            public void onSecond(Integer messageRes) {
                // On a send failure, messageRes is a string resource id shown as a toast, and the
                // list is not touched.
                loadingDialog.dismiss();
                ToastUtil.show(context, messageRes);
            }

            @Override
            public void onFirst(DevResponse response) {
                loadingDialog.dismiss();
                String json = response.responseJson;
                int ret = response.ret;
                Logger.debug("baseReqCommand" + json + "   " + ret);
                Xr1108AlarmOutputSetting result = JSON.parseObject(json, Xr1108AlarmOutputSetting.class);

                // Only a result of 1 counts as success. Any other result leaves the list unchanged
                // and shows no message.
                if (result.getResult() == 1) {
                    //本地修改
                    for (Xr1108AlarmOutput.ValueBean.ChannelsBean value : channels.getChannels()) {
                        if (value.getChannel() == channel) {
                            value.setEnable(enable);
                        }
                    }
                    // The kept list has already been edited. This step only republishes it as
                    // alarmOutput and refreshes the adapter rows.
                    if (alarmRecycler != null) {
                        alarmOutput = channels;
                        alarmAdapter.setNewData(alarmOutput.getChannels());
                        ToastUtil.show(PlayFragment.this.context, R.string.modify_xrs1108success);
                    }
                }
            }
        });
    }

    /**
     * Builds the talk choices from three ability lists, each indexed by the channel number, where
     * an entry of 1 means that talk type is offered. Example: channel 2 with local [0,0,1], radio
     * [0,0,0] and frontEnd null offers only device talk. With no choices, the controls are reset.
     * A list shorter than the channel number throws, and the catch below shows a data error.
     */
    private void showTalkOptions(int channel, List<Integer> local, List<Integer> radio, List<Integer> frontEnd) {
        try {
            final LinkedList<String> options = new LinkedList<>();
            if (local != null && local.get(channel) == 1) {
                options.add(getString(R.string.dev_xrs1108talk));
            }
            if (radio != null && radio.get(channel) == 1) {
                options.add(getString(R.string.radio_xrs1108talk));
            }
            if (frontEnd != null && frontEnd.get(channel) == 1) {
                options.add(getString(R.string.front_xrs1108end_talk));
            }
            if (options.size() <= 0) {
                ToastUtil.show(context, R.string.device_xrs1108not_support);
                resetPlayControls();
                return;
            }
            final String[] names = options.toArray(new String[0]);
            final OptionListDialog dialog = new OptionListDialog("", names);
            dialog.setOnOptionSelectedListener(new OptionListDialog.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int position) {
                    try {
                        // The chosen label is mapped back to a type by string comparison, so the
                        // three labels must differ. An unmatched label keeps the previous
                        // talkType.
                        if (names[position].equals(getString(R.string.dev_xrs1108talk))) {
                            talkType = 0;
                        }
                        if (names[position].equals(getString(R.string.radio_xrs1108talk))) {
                            talkType = 1;
                        }
                        if (names[position].equals(getString(R.string.front_xrs1108end_talk))) {
                            talkType = 2;
                        }
                        playLayout.startTalk(playNodes.get(playLayout.selectedIndex).xrf1108dev_ch_no, talkType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Dismissing the list without a choice closes the talk panel again.
            dialog.setOnCancelListener(new OptionListDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    resetPlayControls();
                }
            });
            dialog.show(getFragmentManager(), logTag);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, R.string.data_xrs1108error);
        }
    }

    /**
     * Swings the view up to 15 degrees each way around its centre. CycleInterpolator(3) makes
     * three back-and-forth swings in each 1000 ms pass, after a 2000 ms start offset. A repeat
     * count of -1 is Animation.INFINITE, so the shake never stops.
     */
    private void startShakeAnimation(View view) {
        Interpolator interpolator = new CycleInterpolator(3f);
        RotateAnimation animation = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(2000);
        animation.setDuration(1000);
        animation.setRepeatCount(-1); //设置是否重复
        animation.setInterpolator(interpolator);
        view.startAnimation(animation);
    }

    /**
     * Starts the talk version check only while playLayout reports playing. It shows the loading
     * dialog and runs DevInfoLoader on a worker through ThreadUtils.execute, and DevVersionHandler
     * later dismisses the dialog. Each query uses a new client, which DevInfoLoader releases.
     */
    private void queryDevVersion() {
        try {
            if (playLayout.isPlaying()) {
                DevInfo devInfo = new DevInfo();
                CustomFunctionClient client = new CustomFunctionClient();
                loadingDialog.show();
                ThreadUtils.execute(new DevInfoLoader(this, client, devInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On press, every code is sent with progressLength as its speed. On release, PTZ_STOP with
     * speed 0 is sent. Other actions such as ACTION_MOVE send nothing.
     */
    private void sendPtzAction(int action, byte navigation) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (navigation) {
                    case PTZ_DOWN:
                    case PTZ_UP:
                    case PTZ_LEFT:
                    case PTZ_RIGHT:
                    case PTZ_LEFT_UP:
                    case PTZ_RIGHT_UP:
                    case PTZ_LEFT_DOWN:
                    case PTZ_RIGHT_DOWN:
                        playLayout.ptzControl(navigation, progressLength);
                        break;
                    default:
                        playLayout.ptzControl(navigation, progressLength);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                playLayout.ptzControl(PTZ_STOP, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the button background between normal and pressed and drives the camera while the
     * button is held. On press, the eight direction codes use progressLength as speed, while the
     * aperture and focus codes use a fixed 2. On release, PTZ_STOP with 0 ends the movement. Only
     * ACTION_DOWN and ACTION_UP are handled; other actions, including ACTION_CANCEL, change
     * nothing.
     */
    private void handlePtzTouch(View v, int normal, int pressed, int action, byte navigation) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(pressed);
                switch (navigation) {
                    case PTZ_DOWN:
                    case PTZ_UP:
                    case PTZ_LEFT:
                    case PTZ_RIGHT:
                    case PTZ_LEFT_UP:
                    case PTZ_RIGHT_UP:
                    case PTZ_LEFT_DOWN:
                    case PTZ_RIGHT_DOWN:
                        playLayout.ptzControl(navigation, progressLength);
                        break;
                    default:
                        playLayout.ptzControl(navigation, 2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundResource(normal);
                playLayout.ptzControl(PTZ_STOP, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the alarm output channels of the selected window's device (request type 0, with an
     * empty channel list). On result 1, the reply's value becomes alarmOutput and fills the
     * adapter. Clearing alarmOutput first makes setAlarmOutputEnable refuse edits until the reply
     * arrives. If the send fails, the adapter is emptied and the message resource is shown.
     */
    private void loadAlarmOutputSetting() {
        alarmOutput = null;
        loadingDialog.show();
        Xr1108AlarmOutput alarmOutputSetting = new Xr1108AlarmOutput();
        alarmOutputSetting.setOperation(105);
        alarmOutputSetting.setRequest_Type(0);
        Xr1108AlarmOutput.ValueBean bean = new Xr1108AlarmOutput.ValueBean();
        bean.setChannels(new ArrayList<Xr1108AlarmOutput.ValueBean.ChannelsBean>());
        alarmOutputSetting.setValue(bean);
        Logger.debug("getAlarmOutputSetting: " + playLayout.players[playLayout.selectedIndex].deviceHandle);
        ThreadUtils.sendCommand(playLayout.players[playLayout.selectedIndex].deviceHandle, alarmOutputSetting.toBytes(), handler, new Disposable.PairCallback<DevResponse, Integer>() {
            @Override
            public void onSecond(Integer messageRes) {
                alarmAdapter.setNewData(new ArrayList<Xr1108AlarmOutput.ValueBean.ChannelsBean>());
                loadingDialog.dismiss();
                ToastUtil.show(context, messageRes);
            }

            @Override
            public void onFirst(DevResponse response) {
                loadingDialog.dismiss();
                String json = response.responseJson;
                int ret = response.ret;
                Logger.debug("baseReqCommand" + json + "   " + ret);
                Xr1108AlarmOutput result = JSON.parseObject(json, Xr1108AlarmOutput.class);
                if (result.getResult() == 1) {
                    alarmOutput = result.getValue();
                }
                // Reached with null when the result is not 1 or the reply has no value. In that
                // case a toast is shown and the adapter keeps the rows it had before.
                if (alarmOutput == null) {
                    ToastUtil.show(PlayFragment.this.context, R.string.connect_xrs1108fail);
                    return;
                }
                if (alarmRecycler != null) {
                    alarmAdapter.setNewData(alarmOutput.getChannels());
                }
            }
        });
    }

    /**
     * Asks the selected device for its ability level (operation 109, request type 0). On result 1,
     * it passes the three talk lists and the selected node's channel number to showTalkOptions. A
     * failed send or any other result shows a toast and resets the controls. DevVersionHandler
     * calls this after dismissing its own dialog, and the dialog is shown again here.
     */
    final void loadDevAbilityLevel() {
        loadingDialog.show();
        Xr1108ReqDevAbilityLevel abilityRequest = new Xr1108ReqDevAbilityLevel();
        abilityRequest.setOperation(109);
        abilityRequest.setRequest_Type(0);
        Logger.debug("getDevAbilityLevel: " + playLayout.players[playLayout.selectedIndex].deviceHandle);
        ThreadUtils.sendCommand(playLayout.players[playLayout.selectedIndex].deviceHandle, abilityRequest.toBytes(), handler, new Disposable.PairCallback<DevResponse, Integer>() {
            @Override
            public void onSecond(Integer messageRes) {
                loadingDialog.dismiss();
                ToastUtil.show(context, messageRes);
                resetPlayControls();
            }

            @Override
            public void onFirst(DevResponse response) {
                loadingDialog.dismiss();
                String json = response.responseJson;
                int ret = response.ret;
                Logger.debug("getDevAbilityLevel" + json + "   " + ret);
                Xr1108DevAbilityLevel result = JSON.parseObject(json, Xr1108DevAbilityLevel.class);
                if (result.getResult() == 1) {
                    List<Integer> local = result.getValue().getTalk_Local();
                    List<Integer> radio = result.getValue().getTalk_Radio();
                    List<Integer> frontEnd = result.getValue().getTalk_Front_End();
                    showTalkOptions(playNodes.get(playLayout.selectedIndex).xrf1108dev_ch_no, local, radio, frontEnd);
                } else {
                    ToastUtil.show(context, R.string.connect_xrs1108fail);
                    resetPlayControls();
                }
            }
        });
    }

    /**
     * Inflates the layout, looks up the views, attaches the click and touch listeners, sets up the
     * horizontal alarm output list, and then runs initPlayLayout. onCreateView calls this only
     * while rootView is null, so the same view tree is reused when the view is recreated.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.lay_xr1108_fragment_play_new, container, false);
        titleView = rootView.findViewById(R.id.tvxrid1108title);
        titleLayout = rootView.findViewById(R.id.xrid1108title_layout);
        menuButton = rootView.findViewById(R.id.xrid1108menu_btn);
        startShakeAnimation(menuButton);
        menuAddButton = rootView.findViewById(R.id.menuxrid1108btn1);
        btnHideMenu = rootView.findViewById(R.id.btnxrid1108hide_menu);
        stateView = rootView.findViewById(R.id.xrid1108tvState);
        secondaryStateView = rootView.findViewById(R.id.xrid1108tvState1);
        menuButton.setOnClickListener(this);
        menuAddButton.setOnClickListener(this);
        btnHideMenu.setOnClickListener(this);
        infoLayout = rootView.findViewById(R.id.rlxrid1108include_info);
        menuLayout = rootView.findViewById(R.id.menuxrid1108layout);
        snapButton = rootView.findViewById(R.id.btnxrid1108snap);
        recordCheckBox = rootView.findViewById(R.id.btnxrid1108record);
        ptzButton = rootView.findViewById(R.id.playviewxrid1108cloud_ptz);
        stopButton = rootView.findViewById(R.id.xrid1108playview_cloud_stop);
        stopAllButton = rootView.findViewById(R.id.playviewxrid1108cloud_stop_all);
        soundButton = rootView.findViewById(R.id.playviewxrid1108cloud_sound);
        alarmOutputButton = rootView.findViewById(R.id.playviewxrid1108alarm_output);
        talkButton = rootView.findViewById(R.id.playviewxrid1108cloud_talk);
        streamButton = rootView.findViewById(R.id.playviewxrid1108cloud_stream);
        pushTalkButton = rootView.findViewById(R.id.xrid1108talk);
        ptzGroup = rootView.findViewById(R.id.xrid1108layoutPTZ);
        alarmLayout = rootView.findViewById(R.id.xrid1108layoutAlarmOutput);
        streamGroup = rootView.findViewById(R.id.xrid1108layoutStream);
        pageIndicatorGroup = rootView.findViewById(R.id.xrid1108layoutpageindicator);
        pageOneRadio = rootView.findViewById(R.id.liveviewxrid1108page_one_img);
        pageFourRadio = rootView.findViewById(R.id.liveviewxrid1108page_four_img);
        pageNineRadio = rootView.findViewById(R.id.liveviewxrid1108page_nine_img);
        pageSixteenRadio = rootView.findViewById(R.id.liveviewxrid1108page_sixteen_img);
        qualityHighRadio = rootView.findViewById(R.id.xrid1108quality_high);
        qualityClearRadio = rootView.findViewById(R.id.xrid1108quality_clear);
        qualityHighRadio.setOnClickListener(this);
        qualityClearRadio.setOnClickListener(this);
        pageOneRadio.setOnClickListener(this);
        pageFourRadio.setOnClickListener(this);
        pageNineRadio.setOnClickListener(this);
        pageSixteenRadio.setOnClickListener(this);
        pageIndicatorGroup.setOnCheckedChangeListener(this);
        // pushTalkButton and the PTZ panel's buttons are given the touch listener here, so their
        // presses and releases reach PtzTouchListener.
        pushTalkButton.setOnTouchListener(new PtzTouchListener());
        btnUp = rootView.findViewById(R.id.btnxrid1108up);
        btnDown = rootView.findViewById(R.id.btnxrid1108down);
        btnLeft = rootView.findViewById(R.id.btnxrid1108left);
        btnRight = rootView.findViewById(R.id.btnxrid1108right);
        btnLeftUp = rootView.findViewById(R.id.btnxrid1108left_up);
        btnRightUp = rootView.findViewById(R.id.btnxrid1108right_up);
        btnLeftDown = rootView.findViewById(R.id.btnxrid1108left_down);
        btnRightDown = rootView.findViewById(R.id.btnxrid1108right_down);
        btnApertureAdd = rootView.findViewById(R.id.btnxrid1108aperture_add);
        btnApertureSub = rootView.findViewById(R.id.btnxrid1108aperture_sub);
        btnFocusAdd = rootView.findViewById(R.id.btnxrid1108foucos_add);
        btnFocusSub = rootView.findViewById(R.id.btnxrid1108foucos_sub);
        // A single listener serves all twelve PTZ buttons; onTouch tells them apart by view id.
        PtzTouchListener ptzTouchListener = new PtzTouchListener();
        for (Button button : new Button[]{btnUp, btnDown, btnLeft, btnRight, btnLeftUp, btnRightUp, btnLeftDown, btnRightDown,
                btnApertureAdd, btnApertureSub, btnFocusAdd, btnFocusSub}) {
            button.setOnTouchListener(ptzTouchListener);
        }
        stopButton.setOnClickListener(this);
        stopAllButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        alarmOutputButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);
        recordCheckBox.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        alarmRecycler = rootView.findViewById(R.id.xrid1108recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmRecycler.setLayoutManager(manager);
        alarmAdapter = new AlarmOutputAdapter(R.layout.lay_xr1108_item_alarm_out_put);
        alarmAdapter.bindToRecyclerView(alarmRecycler);
        alarmAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerAdapter adapter, final View view, final int position) {
                BubbleLayout bubbleLayout = new BubbleLayout(getActivity());
                bubbleLayout.setBubbleColor(getResources().getColor(R.color.black_xrc1108alpha_192));
                bubbleLayout.setShadowColor(Color.TRANSPARENT);
                bubbleLayout.setLookLength(DisplayUtils.dpToPx(getActivity(), 20));
                bubbleLayout.setLookWidth(DisplayUtils.dpToPx(getActivity(), 16));
                bubbleLayout.setBubbleRadius(DisplayUtils.dpToPx(getActivity(), 6));
                alarmPopup = (AlarmPopup) new AlarmPopup(getActivity(), R.layout.lay_xr1108_layout_alarm).setPosition(BubbleDialog.Position.TOP).setBubbleLayout(bubbleLayout).setClickedView(view);
                alarmPopup.setOnItemClickListener(new AlarmPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        alarmPopup.dismiss();
                        // The popup ids map to enable values (close 0, open 2, auto 1), which
                        // setAlarmOutputEnable sends unchanged.
                        switch (id) {
                            case R.id.mvxrid1108close2:
                                setAlarmOutputEnable(position, 0);
                                break;
                            case R.id.mvxrid1108open:
                                setAlarmOutputEnable(position, 2);
                                break;
                            case R.id.mvxrid1108auto:
                                setAlarmOutputEnable(position, 1);
                                break;
                            default:
                                break;
                        }
                    }
                });
                alarmPopup.setClickIds(R.id.mvxrid1108close2, R.id.mvxrid1108open, R.id.mvxrid1108auto);
                alarmPopup.show();
                // The items are looked up after show(). The item for the channel's current enable
                // value is marked activated, so the popup shows the present setting.
                closeItem = alarmPopup.findViewById(R.id.mvxrid1108close2);
                openItem = alarmPopup.findViewById(R.id.mvxrid1108open);
                autoItem = alarmPopup.findViewById(R.id.mvxrid1108auto);
                for (Xr1108AlarmOutput.ValueBean.ChannelsBean datum : alarmOutput.getChannels()) {
                    if (datum.getChannel() == position) {
                        switch (datum.getEnable()) {
                            case 0:
                                closeItem.setActivated(true);
                                break;
                            case 1:
                                autoItem.setActivated(true);
                                break;
                            case 2:
                                openItem.setActivated(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // Runs last because initPlayLayout needs rootView, titleView and the prefs set in
        // onCreate.
        initPlayLayout();
    }

    /**
     * Returns the toolbar to its idle state: all four panel icons unselected, every panel hidden
     * and the page indicator visible again. Called when a panel closes, when the canvas selection
     * changes, and when a talk step fails.
     */
    final void resetPlayControls() {
        talkButton.setImageResource(R.drawable.playview_cloud_talkimg_xrc1108_);
        ptzButton.setImageResource(R.drawable.liveview_ptzimg_xrc1108_);
        alarmOutputButton.setImageResource(R.drawable.img_xrc1108_ic_alarm);
        streamButton.setImageResource(R.drawable.liveview_qualityimg_xrc1108_);

        ptzGroup.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        streamGroup.setVisibility(View.GONE);
        pushTalkButton.setVisibility(View.GONE);
        pageIndicatorGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the uids and the current user's full name to the expiry query. On code 200, only the
     * first entry of the returned array is inspected. State 2 opens the dialog as type 1 without a
     * cancel button, and state 3 opens it as type 0 with cancel. Other states, other codes and a
     * null message object show nothing.
     */
    public void queryUidExpireDate(String[] uid) {
        JSONObject params = new JSONObject();
        params.put("user_id", WebSocketClient.getInstance().getCurrentUser().getFullName());
        JSONArray uids = new JSONArray();
        List<String> uidList = Arrays.asList(uid);
        uids.addAll(uidList);
        params.put("uids", uids);
        String paramStr = params.toJSONString();
        // Handler() binds to the calling thread's Looper, so the reply is handled there and
        // msg.obj is cast to the response type.
        WebSocketClient.getInstance().sendRequest("1.0.1", "/iot/uid/date/query", paramStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                ResponseNewBaseDictionary baseDictionary = (ResponseNewBaseDictionary) msg.obj;
                if (baseDictionary != null) {
                    if (baseDictionary.code == 200) {
                        JSONArray jsonArray = JSON.parseArray(baseDictionary.data.toString());
                        if (jsonArray.size() > 0) {
                            JSONObject json = jsonArray.getJSONObject(0);
                            String uid = json.getString("uid");
                            int state = json.getInteger("state");
                            String expireDate = json.getString("expire_date");
                            if (state == 2) {
                                showExpireDialog(uid, expireDate, false, 1);
                            } else if (state == 3) {
                                showExpireDialog(uid, expireDate, true, 0);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Sets the top margin to a quarter of the space left after two margins and the view's height,
     * plus one margin. Example: rect.bottom 1000, margin 20 and height 100 give (1000 - 40 - 100)
     * / 4 + 20 = 235. getHeight is 0 before layout, which makes the margin larger. The other three
     * margins are kept.
     */
    void setButtonMarginTop(Button view, Rect rect, int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        int marginTop = (rect.bottom - margin * 2 - view.getHeight()) / 4 + margin;
        layoutParams.setMargins(layoutParams.leftMargin, marginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 选中播放的通道节点（安防摄像机）
     */
    public void setSelectedNode(Xr1108PlayNode node) {
        // Only stores the node; playSelectedNode is what adds and plays it.
        this.selectedNode = node;
    }

    /**
     * Replaces the contents of playNodes but keeps the same list object, which is the one handed
     * to playLayout.init and loadNodes. Nothing plays until playNodeList is called. A null
     * nodeList throws from addAll after the list has already been cleared.
     */
    public void setNodeList(List<Xr1108PlayNode> nodeList, int streamMode) {
        if (playNodes == null) playNodes = new ArrayList<>();
        playNodes.clear();
        playNodes.addAll(nodeList);
        this.streamMode = streamMode;
    }

    /**
     * Empty hook run for every message refreshHandler receives. It is public and not final, so a
     * subclass can override it.
     */
    public void onRefreshed() {
    }

    /**
     * Checks the radio for a page size of 1, 4, 9 or 16, and ignores any other value. setChecked
     * only updates the radio, because the page size itself changes in the onClick cases.
     */
    public void checkPageRadio(int pageNum) {
        switch (pageNum) {
            case 1:
                pageOneRadio.setChecked(true);
                break;
            case 4:
                pageFourRadio.setChecked(true);
                break;
            case 9:
                pageNineRadio.setChecked(true);
                break;
            case 16:
                pageSixteenRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * commit writes synchronously on the calling thread, so the next initPlayLayout reads the new
     * page size.
     */
    public void saveRowTotal(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(VIDEO_ROW_TOTAL_KEY, value);
        editor.commit();
    }

    void setButtonMarginBottom(Button view, Rect rect, int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        int marginBottom = (rect.bottom - margin * 2 - view.getHeight()) / 4 + margin;
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, marginBottom);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Same stop call that onStop and onDestroy make. onResume reverses it with
        // setStopped(false, 0) and resumePlay.
        if (playLayout != null) playLayout.setStopped(true, 5000);
        super.onPause();
    }

    /**
     * The drawer is optional; the menu button and applyOrientation both check it for null.
     */
    public void setDrawerLayout(DrawerLayout drawer) {
        this.drawer = drawer;

    }

    /**
     * Shows the panel if it is hidden and closes it otherwise. Showing any panel except
     * streamGroup requires playback, otherwise a toast appears and nothing changes. Each show
     * branch hides the other three panels and the page indicator and highlights only its own icon.
     * Every close goes through resetPlayControls. The panel is compared with equals against the
     * four fields, so other views only toggle their own visibility.
     */
    void togglePanel(View panel) {
        if (panel.getVisibility() == View.GONE) {
            if (!playLayout.isPlaying() && !panel.equals(streamGroup)) {
                ToastUtil.show(context, R.string.noPlayxrs1108);
                return;
            }
            panel.setVisibility(View.VISIBLE);
            if (panel.equals(ptzGroup)) {
                if (ptzPopup == null) ptzPopup = new PtzHelper(getActivity(), ptzGroup, playLayout);
                // PTZ works on one full-size window: the selected window is shown alone, and the
                // one-window radio is checked to match.
                playLayout.setOnePageOneNum(playLayout.selectedIndex);
                pageOneRadio.setChecked(true);
                talkButton.setImageResource(R.drawable.playview_cloud_talkimg_xrc1108_);
                ptzButton.setImageResource(R.drawable.liveview_ptz_selimg_xrc1108_);
                alarmOutputButton.setImageResource(R.drawable.img_xrc1108_ic_alarm);
                streamButton.setImageResource(R.drawable.liveview_qualityimg_xrc1108_);

                pageIndicatorGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                alarmLayout.setVisibility(View.GONE);
                pushTalkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (panel.equals(streamGroup)) {
                talkButton.setImageResource(R.drawable.playview_cloud_talkimg_xrc1108_);
                ptzButton.setImageResource(R.drawable.liveview_ptzimg_xrc1108_);
                alarmOutputButton.setImageResource(R.drawable.img_xrc1108_ic_alarm);
                streamButton.setImageResource(R.drawable.liveview_quality_selimg_xrc1108_);

                ptzGroup.setVisibility(View.GONE);
                alarmLayout.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                pushTalkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (panel.equals(pushTalkButton)) {
                talkButton.setImageResource(R.drawable.playview_cloud_talk_himg_xrc1108_);
                ptzButton.setImageResource(R.drawable.liveview_ptzimg_xrc1108_);
                alarmOutputButton.setImageResource(R.drawable.img_xrc1108_ic_alarm);
                streamButton.setImageResource(R.drawable.liveview_qualityimg_xrc1108_);

                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                alarmLayout.setVisibility(View.GONE);
                queryDevVersion();
            } else if (panel.equals(alarmLayout)) {
                talkButton.setImageResource(R.drawable.playview_cloud_talkimg_xrc1108_);
                ptzButton.setImageResource(R.drawable.liveview_ptzimg_xrc1108_);
                alarmOutputButton.setImageResource(R.drawable.img_xrc1108_ic_alarm_sel);
                streamButton.setImageResource(R.drawable.liveview_qualityimg_xrc1108_);

                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                pushTalkButton.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                // Each opening reloads the outputs from the device, so the list reflects the
                // current settings.
                loadAlarmOutputSetting();
                playLayout.setPPT(false);
            }
        } else {
            if (panel.equals(ptzGroup)) {
                ptzPopup.hide();
            }
            resetPlayControls();
            playLayout.setPPT(false);
        }
    }

    /**
     * 显示过期提醒
     *
     * @param type 1:当然uid即将到期
     */
    public void showExpireDialog(final String umid, String expireDate, boolean showCancel, int type) {
        NoteDialog dialog = new NoteDialog(context);
        dialog.setUmid(umid);
        // Unless the local date format is selected, converts the date from yyyy-MM-dd HH:mm:ss to
        // MM/dd/yyyy HH:mm:ss. A string that fails to parse is shown unchanged.
        if (!ImageUtils.usesLocalDateFormat(context)) {
            try {
                Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expireDate);
                expireDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(parse);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dialog.setDate(expireDate);
        dialog.setShowCancel(showCancel);
        dialog.setNoteType(type);
        // Cancel stores today's yyyy-MM-dd under showTipTime_ plus the uid, so updateUnreadTips
        // skips that uid for the rest of the day. Confirm opens Xr1108PayYunServiceActivity with
        // request code 4660, and that code's result triggers updateUnreadTips again in
        // onActivityResult.
        dialog.setListener(new NoteDialog.ConfirmListener() {
            @Override
            public void onConfirm(View v) {
                switch (v.getId()) {
                    case R.id.btxrid1108cancel:
                        Date date = new Date();
                        String pattern = "yyyy-MM-dd";
                        String today = new SimpleDateFormat(pattern).format(date);
                        PrefUtils.putString(context, "showTipTime_" + umid, today);
                        break;
                    case R.id.btxrid1108confirm:
                        Intent intent = new Intent(context, Xr1108PayYunServiceActivity.class);
                        intent.putExtra("umid", umid);
                        intent.putExtra("channel", 1);
                        intent.putExtra("pt", "103");
                        startActivityForResult(intent, 4660);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        // Reread on every resume, so a PTZ speed changed elsewhere takes effect when the fragment
        // returns.
        progressLength = PrefUtils.getInt(activity, "progresslength", 3);
        if (playLayout != null) {
            playLayout.setStopped(false, 0);
            playLayout.resumePlay();
        }
        super.onResume();
    }

    /**
     * Clears the run flag and calls setStopped(true, 100). Nothing in this method starts playback
     * again.
     */
    public void restartPlay() {
        playLayout.setxrf1108isRun(false);
        playLayout.setStopped(true, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Saves the play layout's current node list to UserXr1108Login.accountFilePath through
        // AlertOptionStore, then stops playback. It returns at once when no layout exists.
        if (playLayout == null) return;
        List<Xr1108PlayNode> nodeList = playLayout.getxrf1108nodeList();
        if (nodeMemory == null) nodeMemory = new Xr1108NodeMemory();
        if (nodeMemory.xrf1108nodeList == null) {
            nodeMemory.xrf1108nodeList = new ArrayList<>();
            nodeMemory.xrf1108nodeList.clear();
        }
        nodeMemory.xrf1108nodeList = nodeList;
        AlertOptionStore.save(nodeMemory, UserXr1108Login.accountFilePath);
        playLayout.setStopped(true, 5000);
        super.onStop();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Rejects a node whose device id matches one already listed and returns false, leaving
     * streamMode and the selection unchanged. Otherwise it appends the node, selects it and stores
     * streamMode. The comparison calls equals on the listed node's id.
     */
    public boolean addPlayNode(Xr1108PlayNode playNode, int streamMode) {
        if (playNodes == null) playNodes = new ArrayList<>();
        for (Xr1108PlayNode node : playNodes) {
            if (node.xrf1108getDeviceId().equals(playNode.xrf1108getDeviceId())) {
                return false;
            }
        }
        playNodes.add(playNode);
        selectedNode = playNode;
        this.streamMode = streamMode;
        return true;
    }

    /**
     * 批量查询通道的到期状态（当天已提醒过的跳过）
     */
    public void updateUnreadTips() {
        // Collects the uid of each node not yet reminded today; a node is skipped when its stored
        // showTipTime_ date equals today's yyyy-MM-dd. The array is sized for all nodes, so the
        // slots after the last filled one stay null. Example: three nodes, one of them already
        // reminded today, fill slots 0 and 1 and leave slot 2 null.
        String[] uidArray = new String[playNodes.size()];
        int index = 0;
        for (Xr1108PlayNode node : playNodes) {
            String showDate = PrefUtils.getString(context, "showTipTime_" + node.xrf1108umid, null);
            Date date = new Date();
            String pattern = "yyyy-MM-dd";
            String today = new SimpleDateFormat(pattern).format(date);
            if (TextUtils.isEmpty(showDate) || !today.equals(showDate)) {
                uidArray[index] = node.xrf1108umid;
                index++;
            }
        }
        queryUidExpireDate(uidArray);
    }

    void onViewReady(View rootView) {
    }

    /**
     * In landscape, normal and small screens hide the title and menu behind the hide button, while
     * large screens keep them shown. Landscape also closes and locks the drawer and makes the
     * window full screen. Portrait always shows the title and menu, unlocks the drawer and leaves
     * full screen. Both paths pass the orientation to playLayout.
     */
    public void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            isLandscape = true;
            if (isLargeScreen(context)) {

                btnHideMenu.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                menuHidden = false;
            } else {
                btnHideMenu.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                menuHidden = true;
            }
            //隐藏drawer
            if (drawer != null) {
                drawer.closeDrawers();
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            setFullScreenWindow(isLandscape); // 全屏状态栏
            playLayout.setxrf1108isLand(isLandscape); // 播放横向
        } else {
            isLandscape = false;
            btnHideMenu.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            menuHidden = false;
            //显示drawer
            if (drawer != null) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            setFullScreenWindow(isLandscape); // 全屏状态栏
            playLayout.setxrf1108isLand(isLandscape); // 播放向竖
        }
    }

    /**
     * Puts the stop-all toggle back to its not-paused state and icon, so the next press stops
     * every window. Called before new nodes are played.
     */
    public void resetStopButton() {
        isStopAllPaused = false;
        stopAllButton.setImageResource(R.drawable.liveview_stopimg_xrc1108_);
    }

    /**
     * 设置全屏或半屏
     */
    public void setFullScreenWindow(boolean full) {
        // FLAG_FULLSCREEN is changed in the window attributes and written back with setAttributes,
        // while FLAG_LAYOUT_NO_LIMITS uses addFlags and clearFlags. Full screen sets both flags
        // and the other mode clears both.
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (full) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Connects playLayout to this fragment: title view, page indicator, refresh handler and event
     * listeners. It then initialises the layout with playNodes and restores the saved page size,
     * or 4 when none is saved. It ends with applyOrientation so the menus match the orientation on
     * first display.
     */
    public void initPlayLayout() {
        playLayout = rootView.findViewById(R.id.playxrid1108layout);
        pageIndicatorView = rootView.findViewById(R.id.xrid1108pageindicator);
        playLayout.setxrf1108fgPlay(this);
        playLayout.setxrf1108pageIndicatorView(pageIndicatorView);
        playLayout.setxrf1108refreshListhandler(refreshHandler);
        PlayBackEventListener stateChangeListener = new PlayerStateListener();
        playLayout.setTitleView(titleView);
        playLayout.setxrf1108showListener(new PlayLayoutShowListener());
        playLayout.setxrf1108stateChangeListener(stateChangeListener);
        playLayout.setxrf1108canvasSelectListener(new IntPairListener() {
            @Override
            public void onIntPair(int row, int column) {
                // When the two values differ, open panels close and selectCanvas is called with
                // the first value. Equal values are ignored.
                if (row != column) {
                    resetPlayControls();
                    playLayout.selectCanvas(row, false);
                }
            }
        });
        playLayout.init(context, playNodes, -1, false);
        int rows = prefs.getInt(VIDEO_ROW_TOTAL_KEY, DEFAULT_ROW_TOTAL);
        playLayout.setOnePageNum(rows);
        applyOrientation(this.getResources().getConfiguration());
    }

    public void refreshView() {
        playLayout.refresh();
        // The title text is set only when isAdded() returns true.
        if (isAdded()) {
            titleView.setText(liveCategoryTitle);
        }
    }

    /**
     * Returns 0 before onCreateView has created playLayout. onDestroy passes this count to
     * app.setStartTime.
     */
    public long getDataCount() {
        if (playLayout == null) return 0L;
        return playLayout.getDataCount();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.xrid1108menu_btn:
                if (drawer != null) drawer.openDrawer(Gravity.START);
                break;
            case R.id.btnxrid1108hide_menu:
                if (!menuHidden) {
                    titleLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    menuHidden = true;
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    menuHidden = false;
                }
                break;
            case R.id.xrid1108playview_cloud_stop:
                playLayout.togglePause();
                break;
            case R.id.menuxrid1108btn1:
                getActivity().startActivityForResult(new Intent(context, AddXr1108ToPlayBack.class), 1);
                break;
            // The one-window page shows the selected window through setOnePageOneNum instead of
            // setOnePageNum(1), so the current selection stays in view. 1 is still saved, and the
            // next initPlayLayout passes it to setOnePageNum.
            case R.id.liveviewxrid1108page_one_img:
                playLayout.setOnePageOneNum(playLayout.selectedIndex);
                saveRowTotal(1);
                break;
            case R.id.liveviewxrid1108page_four_img:
                playLayout.setOnePageNum(4);
                saveRowTotal(4);
                break;
            case R.id.liveviewxrid1108page_nine_img:
                playLayout.setOnePageNum(9);
                saveRowTotal(9);
                break;
            case R.id.liveviewxrid1108page_sixteen_img:
                playLayout.setOnePageNum(16);
                saveRowTotal(16);
                break;
            case R.id.btnxrid1108record:
                // The box has already toggled by the time onClick runs, so a false result from
                // toggleRecord unchecks it again. Exceptions are only logged.
                try {
                    if (!playLayout.toggleRecord())
                        recordCheckBox.setChecked(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnxrid1108snap:
                try {
                    playLayout.snapshot();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.playviewxrid1108cloud_ptz:
                togglePanel(ptzGroup);
                break;
            case R.id.playviewxrid1108cloud_stop_all:
                // isStopAllPaused selects the action and icon for this press. PlayerStateListener
                // clears the flag when a window reports a state other than 0 or 4.
                if (isStopAllPaused) {
                    playLayout.startAll();
                    isStopAllPaused = false;
                    stopAllButton.setImageResource(R.drawable.liveview_stopimg_xrc1108_);
                } else {
                    isStopAllPaused = true;
                    playLayout.stopAll();
                    stopAllButton.setImageResource(R.drawable.liveview_playimg_xrc1108_);
                }
                break;
            case R.id.playviewxrid1108cloud_sound:
                playLayout.toggleSound();
                break;
            case R.id.playviewxrid1108alarm_output:
                togglePanel(alarmLayout);
                break;
            case R.id.playviewxrid1108cloud_talk:
                // 1 means granted and opens the talk panel. 0 requests the permission, caches 1 in
                // the static field on grant and then opens the panel. Any other value only shows a
                // note.
                if (recordAudioPermissionState == 1) {
                    togglePanel(pushTalkButton);
                } else if (recordAudioPermissionState == 0) {
                    PermissionChecker checker = new PermissionChecker(getActivity());
                    checker.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                ToastUtil.showMessage(getContext(), getResources().getString(R.string.permission_xrs1108record_note_2));
                                recordAudioPermissionState = 1;
                                togglePanel(pushTalkButton);
                            } else {
                                ToastUtil.showMessage(getContext(), getResources().getString(R.string.permission_xrs1108record_note_3));
                            }
                        }
                    });
                } else {
                    ToastUtil.showMessage(getContext(), getString(R.string.permission_xrs1108record_note_1));
                }
                break;
            case R.id.playviewxrid1108cloud_stream:
                togglePanel(streamGroup);
                break;
            case R.id.xrid1108quality_high:
                // When nothing is playing, the selected channel is restarted through
                // replayWithOtherStream instead of switching stream type.
                if (playLayout.isPlaying()) {
                    playLayout.setMediaStreamType(0);
                } else replayWithOtherStream();
                break;
            case R.id.xrid1108quality_clear:
                // Same as the high-quality case, with stream type 1.
                if (playLayout.isPlaying())
                    playLayout.setMediaStreamType(1);
                else replayWithOtherStream();
                break;
            default:
                break;
        }
    }

    /**
     * Empty. pageIndicatorGroup is registered with this listener, but page changes are handled by
     * the radio buttons' click cases in onClick.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Besides relaying out for the new orientation, an orientation change ends any talk in
        // progress and resets the push-talk icon.
        applyOrientation(newConfig);
        if (playLayout.isTalking()) {
            playLayout.setTalking(false);
            pushTalkButton.setImageResource(R.drawable.talkimg_xrc1108_);
        }
    }

    /**
     * Empty; the record box reports through the click listener instead.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660 is the request code used by the confirm button in showExpireDialog, and returning
        // from that screen repeats the expiry check.
        if (requestCode == 4660) {
            updateUnreadTips();
        }
    }

    public Xr1108PlayNode getSelectedNode() {
        return selectedNode;
    }

    public Xr1108PlayLayout getPlayLayout() {
        return playLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the non-view state the other methods rely on: activity, context, the loading
        // dialog, the title text, prefs and the cached record-audio permission.
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        NativeXr1108Setting.playFluent = PrefUtils.getInt(activity, "Xr1108PLAY_FLUENT", 0);
        liveCategoryTitle = getString(R.string.main_xrs1108category_live);
        // Lets the sensor rotate the screen, and applyOrientation adapts the menus on each
        // configuration change.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Preferences file named after the runtime class.
        prefs = activity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        // context is assigned inside the argument list, so it is set before checkPermission reads
        // it.
        recordAudioPermissionState = ImageUtils.checkPermission(context = getActivity(), Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        app = (Xr1108Application) context.getApplicationContext();
        // rootView is inflated only the first time. On later calls the same tree is detached from
        // its previous parent below, because a view can have only one parent.
        if (rootView == null) initViews(inflater, container);
        onLayoutReady();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void onLayoutReady() {

    }

    @Override
    public void onDestroy() {
        // Expects onCreateView to have run, since playLayout is used directly. The data count is
        // read after super.onDestroy and passed to app.setStartTime.
        playLayout.setStopped(true, 5000);
        super.onDestroy();
        long dataCount = getDataCount();
        app.setStartTime(dataCount);
    }

    /**
     * Loads every node into playLayout and plays the current page once the ready callback fires.
     * With a single node, the one-window radio is checked, but the page size is not changed here.
     * The expiry tips are queried immediately, without waiting for the ready callback.
     */
    public void playNodeList() {
        if (playNodes != null) {
            resetStopButton();
            if (playNodes.size() == 1) pageOneRadio.setChecked(true);
            playLayout.loadNodes(context, playNodes, false, streamMode, new PlayBackReadyListener() {
                @Override
                public void onReady(PlayBackEvent event) {
                    playLayout.playCurrentPage();
                }
            });
            updateUnreadTips();
        }
    }

    /**
     * Adds selectedNode to the layout with the current streamMode, shows its name as the title,
     * starts the current window with audio off and queries the expiry tips. Does nothing when no
     * node is selected.
     */
    public void playSelectedNode() {
        if (this.selectedNode != null) {
            playLayout.addPlayNode(selectedNode, streamMode);
            titleView.setText(selectedNode.xrf1108getName());
            resetStopButton();
            playLayout.startCurrent();
            playLayout.setIsAudio(false);
            updateUnreadTips();
        }
    }

    /**
     * Receives playback events from playLayout and mirrors them on the toolbar: stream radios,
     * pause, sound and record state.
     */
    class PlayerStateListener implements PlayBackEventListener {

        @Override
        public void onStateChanged(int wndIndex, int stateCode, String errorTitle, String errorMessage, int showType) {
            // On every state change, the stream radio is checked again from playLayout's stream
            // type, and the parent id of the selected window's node is compared with the last one
            // seen.
            playState = stateCode;
            // 0 and 4 are the codes getStateText labels ready and stopped. They keep
            // isStopAllPaused, and any other code clears it so the next stop-all press stops
            // again.
            if (stateCode != 0 && stateCode != 4)
                isStopAllPaused = false;
            if (playLayout.getStreamType() == 1) {
                qualityClearRadio.setChecked(true);
            } else {
                qualityHighRadio.setChecked(true);
            }
            Xr1108PlayNode xr1108PlayNode = playLayout.players[playLayout.selectedIndex].getPlayNode();
            if (xr1108PlayNode != null && !lastParentId.equals(xr1108PlayNode.xrf1108getParentId())) {
                lastParentId = xr1108PlayNode.xrf1108getParentId();
                Logger.debug("parentId: " + lastParentId);
                if (alarmLayout.getVisibility() == View.VISIBLE)
                    loadAlarmOutputSetting();
            }
        }

        @Override
        public void onProgressChanged(int channel, int state) {

        }

        @Override
        public void onPauseChanged(int channel, boolean hasFocus) {
            // true shows the play icon and false shows the pause icon.
            if (hasFocus)
                stopButton.setImageResource(R.drawable.playview_playimg_xrc1108_);
            else stopButton.setImageResource(R.drawable.playview_puaseimg_xrc1108_);
        }

        @Override
        public void onSoundChanged(int channel, boolean on) {
            if (on)
                soundButton.setImageResource(R.drawable.playview_cloud_sound_himg_xrc1108_);
            else soundButton.setImageResource(R.drawable.playview_cloud_soundimg_xrc1108_);
        }

        @Override
        public void onRecordChanged(int channel, boolean on) {
            // Keeps the record box in step with playLayout, including recordings that the box did
            // not start.
            recordCheckBox.setChecked(on);
        }

        @Override
        public void onTalkChanged(int channel, boolean on) {

        }

        @Override
        public void onShowChanged(int channel, boolean on) {

        }

        /**
         * Maps a state code to display text: 0 ready, 1 connecting, 2 playing, 3 connect failure,
         * 4 stopped, 10 buffering, plus -101, -102 and -111 for user, password and access-rejected
         * errors. Any other code falls back to the connect-failure text, the same as 3.
         */
        String getStateText(int state) {
            String text;
            if (state == 1) {
                text = activity.getString(R.string.xrs1108connecting);
            } else if (state == 2) {
                text = activity.getString(R.string.playingxrs1108);
            } else if (state == 3) {
                text = activity.getString(R.string.connect_xrs1108fail);
            } else if (state == 4) {
                text = activity.getString(R.string.stopxrs1108);
            } else if (state == -102) {
                text = activity.getString(R.string.xrs1108passworderro);
            } else if (state == -101) {
                text = activity.getString(R.string.usererroxrs1108);
            } else if (state == -111) {
                text = activity.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
            } else if (state == 0) {
                text = activity.getString(R.string.readyxrs1108);
            } else if (state == 10) {
                text = activity.getString(R.string.xrs1108buffering);
            } else {
                text = activity.getString(R.string.connect_xrs1108fail);
            }
            return text;
        }
    }

    /**
     * One touch listener for the twelve PTZ buttons and the push-talk button, told apart by view
     * id. It always returns true, so the touch is consumed and these buttons get no click events.
     * Exceptions from the layout calls are swallowed.
     */
    public class PtzTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            try {
                switch (view.getId()) {
                    case R.id.btnxrid1108up:
                        handlePtzTouch(btnUp, R.drawable.img_xrc1108_btn_up_0, R.drawable.img_xrc1108_btn_up_1, action, PTZ_UP);
                        break;
                    case R.id.btnxrid1108down:
                        handlePtzTouch(btnDown, R.drawable.img_xrc1108_btn_down_0img_xrc1108_, R.drawable.img_xrc1108_btn_down_1, action, PTZ_DOWN);
                        break;
                    case R.id.btnxrid1108left:
                        handlePtzTouch(btnLeft, R.drawable.img_xrc1108_btn_left_0, R.drawable.img_xrc1108_btn_left_1img_xrc1108_, action, PTZ_LEFT);
                        break;
                    case R.id.btnxrid1108right:
                        handlePtzTouch(btnRight, R.drawable.img_xrc1108_btn_right_0, R.drawable.img_xrc1108_btn_right_1, action, PTZ_RIGHT);
                        break;
                    case R.id.btnxrid1108left_up:
                        handlePtzTouch(btnLeftUp, R.drawable.img_xrc1108_btn_left_up_0, R.drawable.img_xrc1108_btn_left_up_1, action, PTZ_LEFT_UP);
                        break;
                    case R.id.btnxrid1108left_down:
                        handlePtzTouch(btnLeftDown, R.drawable.img_xrc1108_btn_left_down_0img_xrc1108_, R.drawable.img_xrc1108_btn_left_down_1, action, PTZ_LEFT_DOWN);
                        break;
                    case R.id.btnxrid1108right_up:
                        handlePtzTouch(btnRightUp, R.drawable.img_xrc1108_btn_right_up_0, R.drawable.img_xrc1108_btn_right_up_1, action, PTZ_RIGHT_UP);
                        break;
                    case R.id.btnxrid1108right_down:
                        handlePtzTouch(btnRightDown, R.drawable.img_xrc1108_btn_right_down_0, R.drawable.img_xrc1108_btn_right_down_1, action, PTZ_RIGHT_DOWN);
                        break;
                    case R.id.btnxrid1108aperture_add:
                        handlePtzTouch(btnApertureAdd, R.drawable.img_xrc1108_btn_aperture_add, R.drawable.img_xrc1108_btn_aperture_add_h, action, APERTURE_ADD);
                        break;
                    case R.id.btnxrid1108aperture_sub:
                        handlePtzTouch(btnApertureSub, R.drawable.img_xrc1108_btn_aperture_sub, R.drawable.img_xrc1108_btn_aperture_sub_h, action, APERTURE_SUB);
                        break;
                    case R.id.btnxrid1108foucos_add:
                        handlePtzTouch(btnFocusAdd, R.drawable.img_xrc1108_btn_focus_addimg_xrc1108_, R.drawable.img_xrc1108_btn_focus_add_himg_xrc1108_, action, FOCUS_ADD);
                        break;
                    case R.id.btnxrid1108foucos_sub:
                        handlePtzTouch(btnFocusSub, R.drawable.img_xrc1108_btn_focus_subimg_xrc1108_, R.drawable.img_xrc1108_btn_focus_sub_himg_xrc1108_, action, FOCUS_SUB);
                        break;
                    case R.id.xrid1108talk:
                        // Press starts talk and release or cancel stops it; ACTION_MOVE and
                        // other actions are ignored.
                        if (action == MotionEvent.ACTION_DOWN) {
                            pushTalkButton.setImageResource(R.drawable.talk_himg_xrc1108_);
                            if (legacyProtocol) {
                                playLayout.setTalking(true);
                            } else
                                playLayout.setTalking(true);
                        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            pushTalkButton.setImageResource(R.drawable.talkimg_xrc1108_);
                            playLayout.setTalking(false);
                        }
                        break;
                     default:
                        break;
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * Passed to playLayout as its show listener. All three callbacks are empty, so toolbar, PTZ
     * and talk show events change nothing in this fragment.
     */
    class PlayLayoutShowListener implements Xr1108PlayLayout.OnShowListener {
        boolean interactionEnabled = false;
        boolean waitingForResult = false;

        @Override
        public void onToolbarShow(boolean isShow) {
        }

        @Override
        public void onPtzShow(boolean isShow) {
        }

        @Override
        public void onTalkShow(boolean isShow) {
        }

    }
}
