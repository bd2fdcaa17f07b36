/*
 * Screen for editing one device node. Each time it resumes, it finds the node from the "position"
 * extra and bindNode hides the setting rows that do not apply to that kind of node. Each row opens
 * its own screen with REQUEST_MODIFY, and a child that returns RESULT_OK also closes this screen.
 * On the first resume it starts two background queries: CheckDevInfoThread asks the device for
 * hardware info and reports to checkHandler, which hides rows and toggles the remote group, and a
 * pooled task reads the device version into isOldDevice. Deleting goes through a confirm dialog, a
 * WebSocket request and deleteHandler.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import sdk.common.constants.AppConstants;
import player.engine.client.CustomFunctionClient;
import app.player.core.log.Logger;

import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.cloudtools.Xr1108PayYunServiceActivity;
import com.talneto.data.DevDataPlaceholder;
import com.talneto.data.Xr1108DevHardInfo;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.json.Xr1108DevHardInfoRet;
import com.talneto.data.ToastUtil;
import com.talneto.devSetting.Xr1108DevInfoNewDev;
import com.talneto.devSetting.Xr1108DevTimeNewDev;
import com.talneto.devSetting.Xr1108GeneralEventActivity;
import com.talneto.devSetting.Xr1108VideoPlanActivity;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.DeviceNodes;
import com.talneto.utils.ThreadUtils;
import com.ts.cctv.viewer.R;

public class ModifyXr1108Device extends AppCompatActivity implements View.OnClickListener {

    /**
     * Row views found in onCreate. bindNode and checkHandler only hide rows, and every row with a
     * click listener is handled in onClick.
     */
    View wifiView;

    View parametersView;

    View cameraView;
    View remoteSearchView;
    View defenceSettingsView;
    View codeView;
    View infoView;
    View timeView;
    View setPasswordView;
    View netConfigView;

    LinearLayout generalEventView;
    LinearLayout videoPlanView;

    View generalConfigView;
    View videoConfigView;

    ImageView localConfigIcon;
    LinearLayout localConfigFrame;

    ImageView remoteConfigIcon;
    LinearLayout remoteConfigFrame;
    ProgressBar remoteConfigProgress;
    /**
     * 1 means expanded and 0 means collapsed. onCreate sets them to what the screen starts with:
     * the local group expanded, the remote group hidden.
     */
    static int remoteConfigExpanded = 0;
    static int localConfigExpanded = 1;
    LinearLayout progressLayout;

    LinearLayout yunStorageLayout;

    /**
     * Set by checkHandler to true for codes -1 and 1 and false for code 0.
     */
    Boolean groupExpanded = false;

    View layoutView;
    TextView titleName;
    View spareView;
    Xr1108PlayNode devNode;
    View parametersView2;
    Xr1108Application application;
    /**
     * What deleteDevice's callback sends to deleteHandler: 0 when the server answers with header
     * code 200, 1 for anything else.
     */
    public final int successCode = 0;
    public final int failureCode = 1;
    private LoadingDialog loadingDialog;
    /**
     * Taken from the "iChNo" extra, 0 if absent, and passed on to the code, video config and video
     * plan screens.
     */
    private int channelNo = 0;
    /**
     * Taken from the "iConnMode" extra, falling back to CustomFunctionClient.DEFAULT_CONN_MODE.
     */
    int connMode;


    @SuppressLint("HandlerLeak")
    public Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case successCode:
                    ToastUtil.show(ModifyXr1108Device.this, R.string.delete_xrs1108success);
                    setResult(RESULT_OK);
                    finish();
                    EventBus.getDefault().post(new DevDataPlaceholder());
                    break;
                case failureCode:
                    ToastUtil.show(ModifyXr1108Device.this, R.string.xrs1108delete_failed);
                    break;
            }
            loadingDialog.dismiss();
        }
    };
    /**
     * Receives the codes from CheckDevInfoThread: -1 when there is no reply or Result is not 1, 0
     * when the info has no build string, and 1 when the build date passes. Every code first hides
     * progressLayout. Codes -1 and 0 hide different row sets (-1 hides time, 0 hides info) and
     * then flip the remote group. The group starts collapsed, so the first flip expands it.
     */
    Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case -1:
                    groupExpanded = true;
                    netConfigView.setVisibility(View.GONE);
                    generalConfigView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                case 0:
                    groupExpanded = false;
                    netConfigView.setVisibility(View.GONE);
                    generalConfigView.setVisibility(View.GONE);
                    infoView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                case 1:
                    groupExpanded = true;
                    toggleRemoteConfig();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * startCheckThread keeps at most one of these running at a time.
     */
    CheckDevInfoThread checkThread;

    /**
     * Static and shared. The check thread replaces it with the parsed Value, which may be null.
     */
    public static Xr1108DevHardInfo sharedHardInfo = new Xr1108DevHardInfo();

    /**
     * Written on the main thread by the version result and read in onClick. It stays false until
     * the version is known, so the time, general event and video plan rows act as for newer
     * devices until then.
     */
    private volatile boolean isOldDevice = false;

    /**
     * Null means the version has not been fetched yet or the last fetch failed. onResume uses this
     * to decide whether to start the queries.
     */
    private DevInfo devInfo;

    /**
     * If the thread is still alive, this only builds a tag string and starts nothing.
     */
    private void startCheckThread() {
        if (checkThread != null && checkThread.isAlive()) {
            String tag = "线程 checkDevInfoThread.isAlive= " + checkThread.isAlive();
        } else {
            checkThread = new CheckDevInfoThread();
            checkThread.start();
        }
    }

    /**
     * Runs one pass, not a loop. If the node has no device id, no message is sent and
     * progressLayout keeps its current visibility.
     */
    class CheckDevInfoThread extends Thread {

        @Override
        public void run() {
            if (!isInterrupted()) {
                try {
                    if (devNode.xrf1108getDeviceId() != null) {
                        CustomFunctionClient engine = application.getDeviceClient();

                        //查询设备硬件信息
                        String defInput = "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Operation", 7);
                        jsonObject.put("Request_Type", 0);
                        defInput = jsonObject.toString();

                        // Blocking call made on this thread with the JSON text as bytes. A null
                        // reply is treated as failure (-1).
                        byte[] reply = engine.callCustomFunc(devNode.xrf1108getDeviceId(), 66051, defInput.getBytes());
                        String info = "";
                        if (reply != null) {
                            // trim drops leading and trailing characters up to the space
                            // character, including NUL bytes, before the JSON parse.
                            info += new String(reply).trim();
                            Xr1108DevHardInfoRet infoRet = JSON.parseObject(info, Xr1108DevHardInfoRet.class);
                            // Only Result == 1 counts as success. A failed parse or any other
                            // Result sends -1.
                            if (infoRet != null && infoRet.Result == 1) {
                                sharedHardInfo = infoRet.Value;
                                if (sharedHardInfo != null) {
                                    String sysBuild = sharedHardInfo.SYS_Build;
                                    if (sysBuild != null) {
                                        //编译日期不早于2018-03-28
                                        String[] infos = sysBuild.split("-");
                                        // SYS_Build is split on '-' and read as year, month and
                                        // day. For example, "2019-01-05" passes the first test,
                                        // "2018-04-01" passes the second, "2018-03-28" passes the
                                        // third, and "2018-03-27" passes none. A string with fewer
                                        // than three parts, or with parts that are not numbers,
                                        // throws and is caught below.
                                        if (Integer.parseInt(infos[0]) > 2018 ||
                                                Integer.parseInt(infos[0]) >= 2018 && Integer.parseInt(infos[1]) > 3 ||
                                                (Integer.parseInt(infos[0]) >= 2018 && Integer.parseInt(infos[1]) == 3 && Integer.parseInt(infos[2]) >= 28)) {

                                            String str = "---" + Integer.parseInt(infos[0]) + Integer.parseInt(infos[1]) + Integer.parseInt(infos[2]);
                                            checkHandler.sendEmptyMessage(1);
                                        }
                                        // Returns once a build string exists, whether or not code
                                        // 1 was sent. A build such as "2018-03-27" therefore sends
                                        // no message at all.
                                        return;
                                    }
                                }
                                // Reached when Value or SYS_Build is null.
                                checkHandler.sendEmptyMessage(0);
                            } else {
                                checkHandler.sendEmptyMessage(-1);
                            }
                        } else {
                            checkHandler.sendEmptyMessage(-1);
                        }
                    }
                } catch (Exception e) {
                    // Parse and call errors are only printed. No message is sent, so the panel is
                    // left unchanged.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Called on every resume and only ever hides views. A null node leaves the screen as it is.
     */
    void bindNode(Xr1108PlayNode node) {
        if (node == null) {
            return;
        }
        titleName.setText(node.xrf1108getName() + "");
        if (node.xrf1108IsDirectory()) {
            layoutView.setVisibility(View.GONE);
        }
        // DVR nodes lose the wifi, defence, camera and code rows and two dividers. Camera nodes
        // lose most rows, as shown below.
        if (node.xrf1108IsDvr()) {
            findViewById(R.id.ll_devider1xrid1108).setVisibility(View.GONE);
            findViewById(R.id.llxrid1108devider4).setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            defenceSettingsView.setVisibility(View.GONE);
            cameraView.setVisibility(View.GONE);
            codeView.setVisibility(View.GONE);

        } else if (node.xrf1108isCamera()) {

            // Only cameras with connection mode 2 keep the defence settings row.
            if(node.node.iConnMode!=2){
                defenceSettingsView.setVisibility(View.GONE);
                generalEventView.setVisibility(View.GONE);
            }

            // For cameras, video plan and general event end up hidden whatever the connection
            // mode. onCreate made both visible, and onResume calls bindNode afterwards.
            videoPlanView.setVisibility(View.GONE);
            generalEventView.setVisibility(View.GONE);

            timeView.setVisibility(View.GONE);
            setPasswordView.setVisibility(View.GONE);
            netConfigView.setVisibility(View.GONE);
            generalConfigView.setVisibility(View.GONE);
            videoConfigView.setVisibility(View.GONE);
            cameraView.setVisibility(View.GONE);
            findViewById(R.id.llxrid1108devider3).setVisibility(View.GONE);

            findViewById(R.id.llxrid1108devider4).setVisibility(View.GONE);
            findViewById(R.id.llxrid1108devider6).setVisibility(View.GONE);
            findViewById(R.id.llxrid1108devider8).setVisibility(View.GONE);
            findViewById(R.id.llxrid1108devider9).setVisibility(View.GONE);

            infoView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lmodify_device_all);
        application = (Xr1108Application) getApplication();
        wifiView = findViewById(R.id.layoutxrid1108m_wifi);
        parametersView = findViewById(R.id.xrid1108layout_m_parameters);
        cameraView = findViewById(R.id.layoutxrid1108m_camera);
        remoteSearchView = findViewById(R.id.xrid1108layout_m_remote);
        defenceSettingsView = findViewById(R.id.layoutxrid1108m_defence_settings);

        codeView = findViewById(R.id.layoutxrid1108m_code);
        setPasswordView = findViewById(R.id.layoutxrid1108m_set_password);

        infoView = findViewById(R.id.layoutxrid1108m_info);
        timeView = findViewById(R.id.xrid1108layout_m_time);

        netConfigView = findViewById(R.id.layoutxrid1108m_netconfig);

        generalConfigView = findViewById(R.id.layoutxrid1108m_general_config);
        videoConfigView = findViewById(R.id.layoutxrid1108m_video_config);

        localConfigIcon = findViewById(R.id.xrid1108iv_local_config);
        remoteConfigIcon = findViewById(R.id.ivxrid1108remote_config);

        progressLayout = findViewById(R.id.llxrid1108show_pb);

        localConfigFrame = findViewById(R.id.xrid1108frame_dev_local_config);
        remoteConfigFrame = findViewById(R.id.framexrid1108dev_remote_config);
        remoteConfigProgress = findViewById(R.id.pbxrid1108remote_config);

        yunStorageLayout = findViewById(R.id.layoutxrid1108yun_storage);

        layoutView = findViewById(R.id.layoutxrid1108view);
        titleName = findViewById(R.id.titlexrid1108name);

        findViewById(R.id.xrid1108layout_m_name).setOnClickListener(this);
        parametersView.setOnClickListener(this);
        remoteSearchView.setOnClickListener(this);
        defenceSettingsView.setOnClickListener(this);
        codeView.setOnClickListener(this);
        yunStorageLayout.setOnClickListener(this);

        infoView.setOnClickListener(this);

        wifiView.setOnClickListener(this);

        setPasswordView.setOnClickListener(this);

        timeView.setOnClickListener(this);
        cameraView.setOnClickListener(this);

        netConfigView.setOnClickListener(this);
        generalConfigView.setOnClickListener(this);
        videoConfigView.setOnClickListener(this);

        connMode = getIntent().getIntExtra("iConnMode", CustomFunctionClient.DEFAULT_CONN_MODE);
        channelNo = getIntent().getIntExtra("iChNo", 0);

        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits for the check thread only when it is alive and already has its interrupt
                // flag set. Otherwise it finishes straight away and the thread keeps running.
                if (checkThread != null && checkThread.isAlive()) {
                    if (checkThread.isInterrupted()) {
                        try {
                            checkThread.interrupt();
                            checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finish();
            }
        });

        findViewById(R.id.xrid1108device_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same thread check as the back button, then asks for confirmation before
                // deleting.
                if (checkThread != null && checkThread.isAlive()) {
                    if (checkThread.isInterrupted()) {
                        try {
                            checkThread.interrupt();
                            checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                showDeleteDialog();
            }
        });

        findViewById(R.id.xrid1108title_dev_local_config).setOnClickListener(this);
        findViewById(R.id.xrid1108title_dev_remote_config).setOnClickListener(this);
        // The remote group always starts hidden here, and the local one expanded (the layout).
        remoteConfigFrame.setVisibility(View.GONE);
        remoteConfigExpanded = 0;
        localConfigExpanded = 1;


        generalEventView = findViewById(R.id.layoutxrid1108m_general_event);
        videoPlanView = findViewById(R.id.layoutxrid1108m_video_plan);

        // These two rows are found last and made visible. For camera nodes, bindNode in onResume
        // hides them again.
        generalEventView.setVisibility(View.VISIBLE);
        videoPlanView.setVisibility(View.VISIBLE);

        generalEventView.setOnClickListener(this);
        videoPlanView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until onResume has found the node.
        if (devNode == null) {
            return;
        }
        Intent it = null;
        switch (v.getId()) {
            case R.id.xrid1108layout_m_name:
                // The name and parameter rows pass the node id dwNodeId with isModify. Most other
                // rows pass the device id.
                it = new Intent(this, AddXr1108Dir.class);
                it.putExtra("currentId", devNode.node.dwNodeId);
                it.putExtra("isModify", true);
                break;
            case R.id.xrid1108layout_m_parameters:
                // The remote group is flipped only while the check thread is still alive.
                if (checkThread != null && checkThread.isAlive()) {
                    if (checkThread.isInterrupted()) {
                        try {
                            checkThread.interrupt();
                            checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    toggleRemoteConfig();
                }
                it = new Intent(this, AddXr1108Device.class);
                it.putExtra("currentId", devNode.node.dwNodeId);
                it.putExtra("isModify", true);
                break;
            case R.id.layoutxrid1108m_camera:
                it = new Intent(this, DeviceXr1108Parameters.class);
                it.putExtra("currentId", devNode.xrf1108getDeviceId());
                it.putExtra("isModify", true);
                break;
            case R.id.xrid1108layout_m_remote:
                it = new Intent(this, RemoteXr1108Search.class);
                it.putExtra("currentId", devNode.xrf1108getDeviceId());
                it.putExtra("title", devNode.xrf1108getName());
                break;
            case R.id.layoutxrid1108m_defence_settings:
                it = new Intent(this, AlertXr1108Settings.class);
                it.putExtra("currentId", devNode.xrf1108getDeviceId());
                it.putExtra("sDevId", devNode.node.sDevId);
                it.putExtra("dwNodeId", devNode.node.dwNodeId);
                it.putExtra("deviceName", devNode.xrf1108getName());
                break;
            case R.id.layoutxrid1108m_code:
                it = new Intent(this, DeviceXr1108Code.class);
                it.putExtra("currentId", devNode.xrf1108getDeviceId());
                it.putExtra("deviceName", devNode.xrf1108getName());
                it.putExtra("iChNo", channelNo);
                break;
            case R.id.layoutxrid1108m_set_password:
                it = new Intent(this, DeviceXr1108SetPassword.class);
                it.putExtra("currentId", devNode.xrf1108getDeviceId());
                it.putExtra("devuser", devNode.xrf1108dev_user);
                it.putExtra("nodeId", devNode.node.dwNodeId);
                it.putExtra("deviceName", devNode.xrf1108getName());
                break;
            case R.id.layoutxrid1108m_wifi:
                it = new Intent(this, WifiXr1108Settings.class);
                it.putExtra("currentId", devNode.node.dwNodeId);
                break;
            case R.id.xrid1108title_dev_local_config:
                // The state values 1 and 0 match the frame's visibility and the _h and _n icons.
                if (localConfigExpanded == 1) {
                    localConfigExpanded = 0;
                    localConfigFrame.setVisibility(View.GONE);
                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.img_xrc1108_ico_group_expand_n));
                } else if (localConfigExpanded == 0) {
                    localConfigExpanded = 1;
                    localConfigFrame.setVisibility(View.VISIBLE);
                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.img_xrc1108_ico_group_expand_h));
                }
                break;
            case R.id.xrid1108title_dev_remote_config:
                if (remoteConfigExpanded == 1) {
                    remoteConfigExpanded = 0;
                    remoteConfigFrame.setVisibility(View.GONE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.img_xrc1108_ico_group_expand_n));
                } else if (remoteConfigExpanded == 0) {
                    // Expanding the remote group by hand hides these rows first, whatever the
                    // check reported.
                    netConfigView.setVisibility(View.GONE);
                    generalConfigView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);

                    remoteConfigExpanded = 1;
                    remoteConfigFrame.setVisibility(View.VISIBLE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.img_xrc1108_ico_group_expand_h));
                }
                break;

            case R.id.layoutxrid1108m_info:

                it = new Intent(this, Xr1108DevInfoNewDev.class);
                it.putExtra("currentId", devNode.xrf1108getDeviceId());
                it.putExtra("deviceName", devNode.xrf1108getName());
                it.putExtra("isOldDev", isOldDevice);
                break;
            case R.id.layoutxrid1108m_netconfig:

                it = new Intent(this, DeviceXr1108NetConfig.class);
                it.putExtra("currentId", devNode.node.dwNodeId);
                break;
            case R.id.xrid1108layout_m_time:
                // The old-device flag chooses between the two time screens. Both get the same
                // extras.
                if (isOldDevice) {
                    it = new Intent(this, DeviceXr1108Time.class);
                    it.putExtra("currentId", devNode.xrf1108getDeviceId());
                    it.putExtra("title", devNode.xrf1108getName());
                } else {
                    it = new Intent(this, Xr1108DevTimeNewDev.class);
                    it.putExtra("currentId", devNode.xrf1108getDeviceId());
                    it.putExtra("title", devNode.xrf1108getName());
                }
                break;
            case R.id.layoutxrid1108yun_storage:
                it = new Intent(this, Xr1108PayYunServiceActivity.class);
                it.putExtra("umid", devNode.xrf1108umid);
                // The stored channel index is zero-based and sent one higher, so channel 0 is sent
                // as 1.
                it.putExtra("channel", devNode.xrf1108dev_ch_no + 1);
                break;
            case R.id.layoutxrid1108m_general_config:
                it = new Intent(this, DevXr1108GeneralConfig.class);
                it.putExtra("currentId", devNode.node.dwNodeId);
                break;
            case R.id.layoutxrid1108m_video_config:
                it = new Intent(this, DeviceXr1108Code.class);
                it.putExtra("currentId", devNode.xrf1108getDeviceId());
                it.putExtra("deviceName", devNode.xrf1108getName());
                it.putExtra("iChNo", channelNo);
                break;

            case R.id.layoutxrid1108m_general_event:
                // On old devices these rows show a not-supported toast instead of opening a
                // screen.
                if (isOldDevice) {
                    ToastUtil.show(this, R.string.dev_xrs1108not_support);
                } else {
                    it = new Intent(this, Xr1108GeneralEventActivity.class);
                    it.putExtra("currentId", devNode.xrf1108getDeviceId());
                    it.putExtra("sDevId", devNode.node.sDevId);
                    it.putExtra("dwNodeId", devNode.node.dwNodeId);
                    it.putExtra("deviceName", devNode.xrf1108getName());
                }
                break;
            case R.id.layoutxrid1108m_video_plan:
                if (isOldDevice) {
                    ToastUtil.show(this, R.string.dev_xrs1108not_support);
                } else {
                    it = new Intent(this, Xr1108VideoPlanActivity.class);
                    it.putExtra("currentId", devNode.xrf1108getDeviceId());
                    it.putExtra("dwNodeId", devNode.node.dwNodeId);
                    it.putExtra("iChNo", channelNo);
                }
                break;



        }
        if (null != it) {
            // Every screen shares one request code, so onActivityResult treats them all alike.
            startActivityForResult(it, AppConstants.REQUEST_MODIFY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that saved a change ends this screen too and passes RESULT_OK up to the caller.
        if (requestCode == AppConstants.REQUEST_MODIFY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shows the loading dialog, which deleteHandler dismisses when the reply arrives.
     */
    void deleteDevice() {
        loadingDialog.show();
        WebSocketClient.getInstance().deleteNode(String.valueOf(devNode.node.dwNodeId), devNode.node.iNodeType,
                devNode.node.id_type, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon result = (ResponseCommon) msg.obj;
                        // A missing result or header counts as failure, the same as a code other
                        // than 200.
                        if (result != null && result.header != null) {
                            if (result.header.code == 200) {
                                deleteHandler.sendEmptyMessage(successCode);
                            } else {
                                deleteHandler.sendEmptyMessage(failureCode);
                            }
                        } else {
                            deleteHandler.sendEmptyMessage(failureCode);
                        }
                        super.handleMessage(msg);
                    }
                });
    }

    void showDeleteDialog() {
        // The positive button deletes. The negative button has no listener and only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.xrs1108delete);
        builder.setMessage(getString(R.string.delete_xrs1108tips));
        builder.setPositiveButton(R.string.xrs1108positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice();
            }
        });
        builder.setNegativeButton(R.string.xrs1108negative, null);
        builder.show();
    }

    /**
     * Flips the remote group between collapsed and expanded. Unlike expanding from the header, it
     * does not hide the remote rows first.
     */
    void toggleRemoteConfig() {
        if (remoteConfigExpanded == 0) {
            remoteConfigExpanded = 1;
            remoteConfigFrame.setVisibility(View.VISIBLE);
            remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.img_xrc1108_ico_group_expand_h));

        } else if (remoteConfigExpanded == 1) {
            remoteConfigExpanded = 0;
            remoteConfigFrame.setVisibility(View.GONE);
            remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.img_xrc1108_ico_group_expand_n));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press is handled here, not auto-repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (checkThread != null && checkThread.isAlive()) {
                if (checkThread.isInterrupted()) {
                    try {
                        checkThread.isInterrupted();
                        checkThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // While the remote progress bar is on screen, back hides the progress and the remote
            // frame and is consumed. Otherwise the default handling finishes the activity.
            if (progressLayout != null && remoteConfigProgress.isShown()) {
                progressLayout.setVisibility(View.GONE);
                remoteConfigFrame.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        String position = getIntent().getStringExtra("position");
        // The lookup is repeated on every resume, so changes made in child screens are bound
        // again.
        devNode = DeviceNodes.findByPosition(application.getRawPlayNodes(), position);
        bindNode(devNode);
        // Runs only while no version is held. devInfo is assigned before the task starts, so
        // resuming again while it is pending starts nothing new.
        if (devInfo == null && devNode != null) {
            startCheckThread();
            devInfo = new DevInfo();
            CustomFunctionClient functionClient = new CustomFunctionClient();
            loadingDialog.show();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    int ret;
                    try {
                        // Blocking call on a pooled thread. If it throws, the result becomes -1,
                        // the same as a failure code.
                        ret = functionClient.getDevInfo(devNode.xrf1108getDeviceId(), devInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = -1;
                    }
                    final int result = ret;
                    // getDevInfo runs on a worker thread. The result, or a failure when it throws,
                    // is posted back through deleteHandler so the dialog and flags are touched on
                    // the main thread.
                    deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == 0) {
                                loadingDialog.dismiss();
                                Logger.debug("devVersion: " + devInfo.usDevVerNo);
                                // The version is compared with 535. For example, 534 marks the
                                // device old and 535 marks it new.
                                if (devInfo.usDevVerNo < 535) {
                                    //低于该版本的设备不支持通用事件和录像计划
                                    isOldDevice = true;
                                } else {
                                    isOldDevice = false;
                                }
                            } else {
                                // Clearing devInfo lets the next onResume try again.
                                devInfo = null;
                                loadingDialog.dismiss();
                                ToastUtil.show(ModifyXr1108Device.this, R.string.get_xrs1108dev_version_failed);
                            }
                        }
                    });
                }
            });
        }


        super.onResume();
    }
}
