/*
 * A screen that shows one device's hardware information and can ask the device to reboot. onCreate
 * reads the currentId and isOldDev extras, binds nine text views and starts loadDeviceInfo. Each
 * request runs on a worker thread: it sends a JSON request through callCustomFunc, parses the byte
 * reply with DeviceReply.parse and posts one message to messageHandler. The handler runs on the
 * main thread, dismisses the loading dialog, then either fills the views from the loaded info or
 * shows a toast and closes. oldDev chooses which serial and which channel count are shown and
 * turned into the QR code.
 */
package com.talneto.devSetting;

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

import androidx.appcompat.app.AppCompatActivity;

import player.engine.client.CustomFunctionClient;

import com.talneto.utils.DeviceReply;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.Xr1108Application;
import com.talneto.data.Xr1108DevHardInfo;
import com.talneto.data.ToastUtil;
import com.talneto.data.json.Xr1108DevHardInfoRet;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.AlertOptionStore;
import com.ts.cctv.viewer.R;

public class Xr1108DevInfoNewDev extends AppCompatActivity implements View.OnClickListener {
    private Xr1108Application application;
    private String deviceName;
    private String currentId;
    private LoadingDialog loadingDialog;
    Activity activity;
    /**
     * These message codes are switched on in handleMessage. They work as case labels only because
     * they are final ints with constant initializers.
     */
    public final  int MSG_FINISH=0;//返回
    public final  int MSG_RESERVED=1;//保留
    public final  int MSG_INFO_LOADED=2;//加载设备信息完成
    public final  int MSG_INFO_FAILED=3;//加载设备信息失败
    public final  int MSG_REBOOT_DONE=4;//重启握手完成
    public final  int MSG_REBOOT_FAILED=5;//重启握手失败
    /**
     * Comes from the isOldDev extra, false if absent. When true, Dev_Serial and Channel_Num are
     * used. Otherwise P2p_Serial and HDChannel_num are used.
     */
    private boolean oldDev;

    /**
     * Filled in onCreate from the ids array in the same order. The meaning of each index is fixed
     * by showDeviceInfo.
     */
    TextView infoViews[]=new TextView[9];
    private TextView titleView;
    String []p2pStateNames;
    private String[] cloudStatusNames;
    private String[] cloudFailNames;
    private int spareIndex;
    private int infoType=0;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_INFO_LOADED:
                    // The worker puts infoRet.Value into obj, so that value must be an
                    // Xr1108DevHardInfo. It is kept in a field because the QR click handler reads
                    // it later.
                    devHardInfo= (Xr1108DevHardInfo) msg.obj;
                    showDeviceInfo(infoType);
                    break;
                case MSG_INFO_FAILED:
                    // If loading fails the screen closes, since there is nothing to show. A reboot
                    // failure only shows a toast and keeps the screen open.
                    ToastUtil.show(activity,R.string.getxrs1108_failed);
                    finish();
                    break;
                case MSG_REBOOT_DONE:
                    ToastUtil.show(activity,R.string.device_xrs1108reboot_s);
                    finish();
                    break;
                case MSG_REBOOT_FAILED:
                    ToastUtil.show(activity,R.string.device_xrs1108reboot_f);
                    break;

            }
        }
    };

    Xr1108DevHardInfo devHardInfo;

    /**
     * 加载设备信息
     */
    public void loadDeviceInfo() {
        // Shown before the thread starts, so the dialog covers the whole blocking call.
        // messageHandler dismisses it when the worker's message arrives.
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(currentId)) {
                    CustomFunctionClient client=application.getDeviceClient();
                    JSONObject inputRoot=new JSONObject();
                    // The request body is {"Operation":7,"Request_Type":0}. It is sent as bytes in
                    // the platform default charset, together with the function number 66051.
                    inputRoot.put("Operation",7);
                    inputRoot.put("Request_Type",0);
                    byte []data=client.callCustomFunc(currentId,66051,inputRoot.toString().getBytes());
                    // A null reply is treated as failure, the same as a bad parse.
                    if(data!=null){
                        // trim removes leading and trailing characters at or below U+0020,
                        // including any NUL padding, before the text is parsed.
                        String info=new String(data).trim();
                        Xr1108DevHardInfoRet infoRet = DeviceReply.parse(info, Xr1108DevHardInfoRet.class);
                        // Only Result 1 counts as success. A reply that is not JSON or parses to
                        // null, or any other Result, is reported as failure.
                        if(infoRet!=null&&infoRet.Result==1){
                            // Message.obtain takes a pooled message with this handler as target,
                            // what set to MSG_INFO_LOADED and obj set to the payload.
                            messageHandler.sendMessage(Message.obtain(messageHandler,MSG_INFO_LOADED,infoRet.Value));
                        }else{
                            messageHandler.sendEmptyMessage(MSG_INFO_FAILED);
                        }
                    }else{
                        messageHandler.sendEmptyMessage(MSG_INFO_FAILED);
                    }
                }
                super.run();
            }
        }.start();

    }

    /**
     * Does nothing until devHardInfo has been set by a MSG_INFO_LOADED message.
     */
    void showDeviceInfo(int infoType) {
        if(devHardInfo!=null){
            // Prefixing "" makes every call use setText(CharSequence). A bare int would be taken
            // as a resource id, and a null String becomes the text "null".
            infoViews[0].setText(""+devHardInfo.Dev_Name) ;//设备名称
            infoViews[1].setText(""+devHardInfo.Dev_Model);//设备型号
            infoViews[2].setText(""+devHardInfo.SYS_Version);//系统版本
            infoViews[3].setText(""+devHardInfo.Extern_Version);//拓展版本
            infoViews[4].setText(""+devHardInfo.Publish_Date);//发布日期
            infoViews[6].setText(""+devHardInfo.P2P_Version);//P2P版本
            //DevCloudStatus
            infoViews[8].setText(cloudStatusNames[devHardInfo.Cloud_State]+":"+cloudFailNames[devHardInfo.Cloud_Fail]);
            if (oldDev){
                infoViews[7].setText(devHardInfo.Dev_Serial+" "+getString(R.string.device_xrs1108show_QR));//云ID－编号
                infoViews[5].setText(""+devHardInfo.Channel_Num); //  通道数
            }else{
                infoViews[7].setText(devHardInfo.P2p_Serial +" "+getString(R.string.device_xrs1108show_QR));//云ID－编号
                infoViews[5].setText(""+devHardInfo.HDChannel_num); //  通道数
            }
        }
    }

    /**
     * 重启设备
     */
    public void rebootDevice() {
        // Uses the same dialog, thread and reply parsing as loadDeviceInfo, but reports through
        // the reboot message codes.
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(currentId)) {
                    CustomFunctionClient client=application.getDeviceClient();
                    JSONObject inputRoot=new JSONObject();
                    // The request body is {"Operation":11,"Request_Type":1,"Value":{"Child":1}}.
                    // As with loading, only a reply with Result 1 counts as success.
                    inputRoot.put("Operation",11);
                    inputRoot.put("Request_Type",1);
                    JSONObject valueObj=new JSONObject();
                    valueObj.put("Child",1);
                    inputRoot.put("Value",valueObj);
                    byte []data=client.callCustomFunc(currentId,66051,inputRoot.toString().getBytes());

                    if(data!=null){
                        String info=new String(data).trim();
                        Xr1108DevHardInfoRet infoRet = DeviceReply.parse(info, Xr1108DevHardInfoRet.class);
                        if(infoRet!=null && infoRet.Result==1){
                            messageHandler.sendMessage(Message.obtain(messageHandler,MSG_REBOOT_DONE,infoRet.Value));

                        }else{
                            messageHandler.sendEmptyMessage(MSG_REBOOT_FAILED);
                        }
                    }else{
                        messageHandler.sendEmptyMessage(MSG_REBOOT_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_ldev_info_new_dev);
        activity=this;
        p2pStateNames=getResources().getStringArray(R.array.xrs1108p2p_state);
        cloudStatusNames=getResources().getStringArray(R.array.xrs1108cloud_status);
        cloudFailNames=getResources().getStringArray(R.array.xrs1108cloud_fails);

        application=(Xr1108Application) getApplicationContext();
        // Shows the QR code of the serial that oldDev selects. Nothing happens if the info has not
        // loaded yet, if the serial is empty or if createQrBitmap returns null.
        findViewById(R.id.xrid1108layout_m_code_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldDev){
                    if (devHardInfo!=null&&!TextUtils.isEmpty(devHardInfo.Dev_Serial)){
                        Bitmap qrBitmap= AlertOptionStore.createQrBitmap(devHardInfo.Dev_Serial);
                        if(qrBitmap!=null){
                            ImageView qrImageView=new ImageView(activity);
                            qrImageView.setImageBitmap(qrBitmap);
                            // The negative button has a null listener, so pressing it only closes
                            // the dialog.
                            new AlertDialog.Builder(Xr1108DevInfoNewDev.this, AlertDialog.THEME_HOLO_LIGHT)
                                    .setView(qrImageView)
                                    .setTitle(getString(R.string.device_xrs1108Cloud_ID))
                                    .setNegativeButton(R.string.xrs1108negative, null)
                                    .show();
                        }
                    }
                }else{
                    if (devHardInfo!=null&&!TextUtils.isEmpty(devHardInfo.P2p_Serial)){
                        Bitmap qrBitmap= AlertOptionStore.createQrBitmap(devHardInfo.P2p_Serial);
                        if(qrBitmap!=null){
                            ImageView qrImageView=new ImageView(activity);
                            qrImageView.setImageBitmap(qrBitmap);
                            new AlertDialog.Builder(Xr1108DevInfoNewDev.this, AlertDialog.THEME_HOLO_LIGHT)
                                    .setView(qrImageView)
                                    .setTitle(getString(R.string.device_xrs1108Cloud_ID))
                                    .setNegativeButton(R.string.xrs1108negative, null)
                                    .show();
                        }
                    }
                }

            }
        });
        findViewById(R.id.btnxrid1108reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebootDevice();
            }
        });
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView=findViewById(R.id.tvxrid1108title);
        // Must hold at least as many ids as infoViews has slots (9), because the loop indexes
        // ids by infoViews.length.
        int ids[]={R.id.tvxrid1108ch1,R.id.tvxrid1108ch2,R.id.tvxrid1108ch3,R.id.tvxrid1108ch4,R.id.tvxrid1108ch5,R.id.tvxrid1108ch6,R.id.tvxrid1108ch7,R.id.tvxrid1108ch8,R.id.tvxrid1108ch9};

        // Binds view i to ids[i]. Index 0 is the name, 1 the model, 5 the channel count, 7 the
        // serial and 8 the cloud state, as written by showDeviceInfo.
        for(int i=0;i<infoViews.length;i++){
            infoViews[i]= findViewById(ids[i]);
        }
        deviceName=getIntent().getStringExtra("deviceName");
        // If currentId is null or empty, both workers skip the device call and post no message.
        currentId = getIntent().getStringExtra("currentId");
        oldDev=getIntent().getBooleanExtra("isOldDev",false);
        // Must be created before loadDeviceInfo runs, because that method calls show on it at once
        // and messageHandler dismisses it.
        loadingDialog =new LoadingDialog(this);
        loadDeviceInfo();
    }

}
