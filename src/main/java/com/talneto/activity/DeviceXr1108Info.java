/*
 * Shows one remote device's hardware details and lets the user reboot it. onCreate binds the
 * views, reads the device id from the intent and starts loadDeviceInfo. loadDeviceInfo and
 * rebootDevice each send a JSON request through the application's device client on a worker thread
 * and post a message code to messageHandler. On the main thread, messageHandler dismisses the
 * loading dialog and then fills in the views, shows a toast or closes the screen. devHardInfo is
 * assigned only in the handler, and showDeviceInfo and the QR row listener read it.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talneto.utils.DeviceReply;
import com.alibaba.fastjson.JSONObject;
import com.talneto.data.Xr1108DevHardInfo;
import com.talneto.data.json.Xr1108DevHardInfoRet;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.AlertOptionStore;
import com.ts.cctv.viewer.R;
import player.engine.client.CustomFunctionClient;

public class DeviceXr1108Info extends AppCompatActivity implements View.OnClickListener {

    private String deviceName;
    private TextView titleView;
    private LoadingDialog loadingDialog;
    private String deviceId;
    Xr1108DevHardInfo devHardInfo;

    //消息定义
    public final int msgDone=0,msgIdle=1,msgInfoLoaded=2,msgGetFailed=3,msgRebootOk=4,msgRebootFailed=5;
    //页面元素
    TextView infoViews[]=new TextView[7];
    int selectedIndex=0;
    Activity activity;
    /**
     * Filled in onCreate from a string array resource and indexed by Cloud_State, which
     * showDeviceInfo only lets through when it is 0 to 3.
     */
    String p2pStates[];
    private int pendingCount;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so worker threads may post to it and the views are still touched only on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Every code dismisses the dialog first, msgIdle included, so posting any code ends
            // the spinner started by loadDeviceInfo or rebootDevice.
            loadingDialog.dismiss();
            switch (msg.what){
                case msgDone:{
                    finish();
                    break;
                }
                case msgIdle:{
                    break;
                }
                case msgInfoLoaded:{
                    // The cast assumes the reply's Value is an Xr1108DevHardInfo; any other type
                    // would throw here on the main thread.
                    devHardInfo=(Xr1108DevHardInfo) msg.obj;
                    showDeviceInfo(selectedIndex);
                    break;
                }
                case msgGetFailed:{
                    // With no details to show, a failed load closes the screen after the toast.
                    ToastUtil.show(activity, R.string.getxrs1108_failed);
                    finish();
                    break;
                }
                case msgRebootOk:{
                    ToastUtil.show(activity, R.string.device_xrs1108reboot_s);
                    finish();
                    break;
                }
                // Unlike the other failure, this one leaves the screen open, so the user can press
                // reboot again.
                case msgRebootFailed:{
                    ToastUtil.show(activity, R.string.device_xrs1108reboot_f);
                    break;
                }
            }
        }
    };
    private Xr1108Application xrApp;

    /**
     * Shows the dialog on the calling thread before the worker starts, and the handler later
     * dismisses it. If deviceId is null or empty, nothing is posted and the dialog stays shown.
     */
    public void loadDeviceInfo(){
        /* 加载设备信息 */
        loadingDialog.show();

        new Thread(){
            @Override
            public void run() {
                if(!TextUtils.isEmpty(deviceId)){
                    CustomFunctionClient engine=xrApp.getDeviceClient();
                    JSONObject input=new JSONObject();

                    input.put("Operation",7);//设备查询状态
                    input.put("Request_Type",0);
                    String inputJson=input.toString();
                    byte[] reply;
                    String outputJson="";

                    // getBytes uses the platform default charset. The call runs on this worker
                    // thread, not the UI thread.
                    reply=engine.callCustomFunc(deviceId,0x10203,inputJson.getBytes());
                    if(reply!=null){
                        // trim strips every leading and trailing char up to U+0020, which includes
                        // '\0', so zero bytes that pad the end of the buffer are removed before
                        // parsing.
                        outputJson=new String(reply).trim();

                        // A null buffer, a reply that is not JSON or parses to null, or a Result
                        // other than 1 all post msgGetFailed, which closes this screen.
                        Xr1108DevHardInfoRet deviceInfoRet = DeviceReply.parse(outputJson, Xr1108DevHardInfoRet.class);
                        if(deviceInfoRet!=null){
                            if (deviceInfoRet.Result==1){
                                // Message.obtain takes a pooled message with its target already
                                // set to messageHandler and carries Value as obj.
                                messageHandler.sendMessage(Message.obtain(messageHandler,msgInfoLoaded,deviceInfoRet.Value));
                            }else {
                                //返回了错误信息
                                messageHandler.sendEmptyMessage(msgGetFailed);
                            }
                        }else {
                            //返回异常数据，获取失败
                            messageHandler.sendEmptyMessage(msgGetFailed);
                        }

                    }else {
                        //操作失败
                        messageHandler.sendEmptyMessage(msgGetFailed);
                    }
                }
                // This Thread was built without a Runnable, so super.run() does nothing here.
                super.run();
            }
        }.start();
    }

    @SuppressLint("SetTextI18n")
    void showDeviceInfo(int index){
        // devHardInfo stays null until a load succeeds, so an earlier call changes no view.
        if(devHardInfo!=null){
            //赋值参数信息
            infoViews[0].setText(""+devHardInfo.Dev_Type);                  //设备类型
            infoViews[1].setText(""+devHardInfo.Dev_Model);                 //设备型号
            infoViews[2].setText(""+devHardInfo.P2P_Version);               //P2P版本
            infoViews[3].setText(""+devHardInfo.SYS_Version);               //系统版本
            // This check guards the p2pStates index. For example, Cloud_State 2 shows
            // p2pStates[2], while 5 or -1 shows the raw number followed by the failure text.
            if (devHardInfo.Cloud_State<0||devHardInfo.Cloud_State>=4)
                infoViews[4].setText(""+devHardInfo.Cloud_State+"获取失败");//P2P状态
            else
                infoViews[4].setText(""+p2pStates[devHardInfo.Cloud_State]);//P2P状态
            infoViews[5].setText(""+devHardInfo.Channel_Num);               //通道数量
            // The serial is followed by a hint string, and tapping this row opens the QR dialog
            // set up in onCreate.
            infoViews[6].setText(""+devHardInfo.Dev_Serial+" "+getString(R.string.device_xrs1108show_QR));//设备唯一序列号

            ((TextView)findViewById(R.id.tvxrid1108ch8)).setText(""+devHardInfo.SYS_Build);//编译时间
        }
    }

    /**
     * Follows the same thread-and-message pattern as loadDeviceInfo, with Operation 11,
     * Request_Type 1 and a nested Value of {"Child":1}. Only Result is read from the reply.
     */
    public void rebootDevice(){
        /* 重启当前设备 */
        loadingDialog.show();

        new Thread(){
            @Override
            public void run() {
                if(!TextUtils.isEmpty(deviceId)){
                    CustomFunctionClient engine=xrApp.getDeviceClient();
                    JSONObject input=new JSONObject(),value=new JSONObject();

                    input.put("Operation",11);//重启设备
                    input.put("Request_Type",1);
                    value.put("Child",1);
                    input.put("Value",value);
                    String inputJson=input.toString();
                    byte[] reply;
                    String outputJson="";

                    reply=engine.callCustomFunc(deviceId,0x10203,inputJson.getBytes());
                    if(reply!=null){
                        outputJson=new String(reply).trim();

                        Xr1108DevHardInfoRet deviceInfoRet = DeviceReply.parse(outputJson, Xr1108DevHardInfoRet.class);
                        if(deviceInfoRet!=null){
                            if (deviceInfoRet.Result==1){
                                // The handler does not read obj for msgRebootOk. It only shows a
                                // toast and closes the screen.
                                messageHandler.sendMessage(Message.obtain(messageHandler,msgRebootOk,deviceInfoRet.Value));
                            }else {
                                //返回了错误信息
                                messageHandler.sendEmptyMessage(msgRebootFailed);
                            }
                        }else {
                            //返回异常数据，获取失败
                            messageHandler.sendEmptyMessage(msgRebootFailed);
                        }

                    }else {
                        //操作失败
                        messageHandler.sendEmptyMessage(msgRebootFailed);
                    }
                }
                super.run();
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_ldev_info);
        // Kept for the toasts in the handler and as the context of the QR ImageView.
        activity=this;//保留对Activity的引用
        p2pStates=getResources().getStringArray(R.array.xrs1108p2p_state);
        // The cast requires the app's Application class to be Xr1108Application; any other class
        // throws ClassCastException here.
        xrApp=(Xr1108Application)getApplicationContext();


        // A tap does nothing until a load has succeeded and Dev_Serial is non-empty. It also does
        // nothing when no bitmap is returned.
        findViewById(R.id.xrid1108layout_m_code_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(devHardInfo!=null){
                    if(!TextUtils.isEmpty(devHardInfo.Dev_Serial)){
                        // createQrBitmap may return null, and then no dialog is shown.
                        Bitmap qr=AlertOptionStore.createQrBitmap(devHardInfo.Dev_Serial);
                        if(qr!=null){
                            ImageView qrView=new ImageView(DeviceXr1108Info.this.activity);
                            qrView.setImageBitmap(qr);

                            // A null listener on the negative button means pressing it only
                            // dismisses the dialog.
                            new AlertDialog.Builder(DeviceXr1108Info.this, AlertDialog.THEME_HOLO_LIGHT)
                                    .setView(qrView)
                                    .setTitle(getString(R.string.device_xrs1108Cloud_ID))
                                    .setNegativeButton(R.string.xrs1108negative,null)
                                    .show();

                        }
                    }
                }
            }
        });

        //执行远程重启
        findViewById(R.id.btnxrid1108reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebootDevice();
            }
        });

        //点击返回
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView =findViewById(R.id.tvxrid1108title);
        infoViews[0]=findViewById(R.id.tvxrid1108ch1);
        infoViews[1]=findViewById(R.id.tvxrid1108ch2);
        infoViews[2]=findViewById(R.id.tvxrid1108ch3);
        infoViews[3]=findViewById(R.id.tvxrid1108ch4);
        infoViews[4]=findViewById(R.id.tvxrid1108ch5);
        infoViews[5]=findViewById(R.id.tvxrid1108ch6);
        infoViews[6]=findViewById(R.id.tvxrid1108ch7);

        deviceName=getIntent().getStringExtra("deviceName");
        // If the "currentId" extra is missing, deviceId is null, and both worker threads then skip
        // the request.
        deviceId=getIntent().getStringExtra("currentId");

        // The dialog has to exist before loadDeviceInfo, which calls show() on it right away;
        // reversing these lines would throw a NullPointerException.
        loadingDialog=new LoadingDialog(this);
        loadDeviceInfo();
    }
}
