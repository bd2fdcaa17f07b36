/*
 * Shows and edits the video encoding settings of one device channel, for a main stream and a sub
 * stream. onCreate loads the label arrays, wires up the views and calls requestCodeInfo, which
 * queries the device on a worker thread and passes the parsed settings back through uiHandler. The
 * settings are then held in devCodeInfo, which showStreamInfo renders for whichever stream
 * selectedStream names, and which the picker dialogs in onClick change in place. Nothing reaches
 * the device until the save button runs saveCodeInfo, which sends the values of both streams at
 * once; a confirmed save closes the screen.
 */
package com.talneto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import player.engine.client.CustomFunctionClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.data.Xr1108DevCodeInfo;
import com.talneto.data.DevCodeInfoRet;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.ts.cctv.viewer.R;

public class DeviceXr1108Code extends AppCompatActivity implements View.OnClickListener
{
    private TextView titleView;
    private TextView channelView;
    private TextView streamView;
    private TextView resolutionView;
    private TextView frameRateView;
    private TextView imageQualityView;
    private TextView audioView;

    private String deviceName;
    private String deviceId;

    /**
     * Context used for the toasts shown from uiHandler.
     */
    Activity activity;
    private LoadingDialog loadingDialog;

    private Xr1108Application application;

    /**
     * Channel taken from the "iChNo" intent extra (0 when absent); it is queried on start and sent
     * again on save.
     */
    private int channelNo;

    public final int codeOne = 1;
    public final int codeTwo = 2;
    public final int codeThree = 3;
    public final int codeFour = 4;
    public final int codeFive = 5;
    public final int codeSix = 6;
    public final int codeSeven = 7;
    public final int codeEight = 8;
    public final int codeNine = 9;
    public final int codeTen = 10;
    public final int codeEleven = 11;
    public final int codeTwelve = 12;
    public final int codeThirteen = 13;
    public final int codeFourteen = 14;

    public final int indexZero = 0;
    public final int indexOne = 1;
    public final int indexTwo = 2;
    public final int indexThree = 3;
    public final int indexFour = 4;
    public final int indexFive = 5;
    /**
     * Which stream the screen shows and edits: 0 for the main stream, 1 for the sub stream. It
     * indexes streamLabels and picks the M_ or S_ fields everywhere else.
     */
    int selectedStream = 0;
    /**
     * Null until the first successful query; the dialogs edit this object in place, so it holds
     * unsaved changes until saveCodeInfo sends it.
     */
    Xr1108DevCodeInfo devCodeInfo;
    /**
     * Two labels, filled in onCreate, in the same 0 and 1 order as selectedStream.
     */
    String[] streamLabels = new String[2];
    /**
     * Resolution, quality and audio labels come from string arrays. Device resolution and quality
     * codes are 1-based indexes into them, while audio uses index 0 for off and 1 for on.
     */
    String[] resolutionTypes;
    String[] audioToggles;
    String[] qualityTypes;
    /**
     * Shows the loading dialog, then runs the device call on a new thread so the UI thread is not
     * held while it waits. The thread never touches views itself; it reports only by posting
     * messages to uiHandler.
     */
    public void requestCodeInfo(final int channel)
    {
        loadingDialog.show();
        new Thread()
        {
            public void run()
            {
                if(!TextUtils.isEmpty(deviceId))
                {
                    CustomFunctionClient client = application.getDeviceClient();
                    // Builds {"Operation":2,"Request_Type":0,"Value":{"Channel":channel}};
                    // Request_Type 0 here is a read, and saveCodeInfo sends 1 with the full
                    // settings.
                    JSONObject jsonReqObj = new JSONObject();
                    jsonReqObj.put("Operation", 2);
                    jsonReqObj.put("Request_Type", 0);
                    JSONObject jsonReqValue = new JSONObject();
                    jsonReqValue.put("Channel", channel);
                    jsonReqObj.put("Value", jsonReqValue);
                    String inputJson = jsonReqObj.toString();
                    byte[] btRec = client.callCustomFunc(
                            deviceId, 66051, inputJson.getBytes());
                    if (btRec != null) {
                        // The reply bytes are decoded with the platform default charset, and trim
                        // drops leading and trailing characters up to a space, including any NUL
                        // padding.
                        String strRspJson = (new String(btRec)).trim();
                        DevCodeInfoRet devCodeInfoRet = JSON.parseObject(strRspJson,DevCodeInfoRet.class);
                        // Only a parsed reply whose result is 1 counts as success; its value
                        // object rides in msg.obj and is cast back to Xr1108DevCodeInfo in the
                        // handler.
                        if (devCodeInfoRet != null&&devCodeInfoRet.result == 1)
                        {
                            uiHandler.sendMessage(Message.obtain(uiHandler,2,devCodeInfoRet.value));
                        }
                        else
                        {
                            uiHandler.sendEmptyMessage(3);
                        }
                    }
                    else
                    {
                        uiHandler.sendEmptyMessage(3);
                    }
                }
                super.run();
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            loadingDialog.dismiss();
            switch (msg.what)
            {
                case 0:
                    finish();
                    break;
                case 2:
                    devCodeInfo = (Xr1108DevCodeInfo) msg.obj;
                    // The fetched settings are drawn for the stream already selected, so a stream
                    // chosen before the reply arrived is still honoured.
                    showStreamInfo(selectedStream);
                    break;
                case 3:
                    ToastUtil.showToast(activity,R.string.getxrs1108_failed);
                    break;
                case 4:
                    ToastUtil.showToast(activity,R.string.xrs1108set_ok);
                    finish();
                    break;
                case 5:
                    ToastUtil.showToast(activity,R.string.xrs1108set_fail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the stream label and, once settings exist, fills the other fields from the M_ or S_
     * fields. Codes are 1-based: a resolution of 3 shows resolutionTypes[2], a quality of 1 shows
     * qualityTypes[0], and channel 0 displays as "1". A value outside its array's range would
     * throw here.
     */
    void showStreamInfo(int streamIndex){
        streamView.setText(streamLabels[streamIndex]);
        if (devCodeInfo != null){
            channelView.setText((devCodeInfo.Channel+1)+"");
            if (streamIndex == 0){
                resolutionView.setText(resolutionTypes[devCodeInfo.M_Video_Resolution-1]);
                frameRateView.setText(devCodeInfo.M_Video_FrameRate+"");
                imageQualityView.setText(qualityTypes[devCodeInfo.M_Video_Quality-1]);
                audioView.setText(audioToggles[devCodeInfo.M_Audio_Enable?1:0]);
            }else {
                resolutionView.setText(resolutionTypes[devCodeInfo.S_Video_Resolution-1]);
                frameRateView.setText(devCodeInfo.S_Video_FrameRate+"");
                imageQualityView.setText(qualityTypes[devCodeInfo.S_Video_Quality-1]);
                audioView.setText(audioToggles[devCodeInfo.S_Audio_Enable?1:0]);
            }
        }
    }

    /**
     * Sends the current devCodeInfo back to the device on a worker thread. The request carries all
     * eight M_ and S_ fields together with channelNo, so edits made on both streams are written in
     * one call no matter which stream is on screen.
     */
    public void saveCodeInfo(final int index)
    {
        loadingDialog.show();
        new Thread()
        {
            public void run()
            {
                // If no settings were ever fetched nothing is sent.
                if(!TextUtils.isEmpty(deviceId) && devCodeInfo != null)
                {
                    CustomFunctionClient client = application.getDeviceClient();
                    JSONObject jsonReqObj = new JSONObject();
                    jsonReqObj.put("Operation", 2);
                    jsonReqObj.put("Request_Type", 1);
                    JSONObject jsonReqValue = new JSONObject();
                    jsonReqValue.put("Channel", channelNo);
                    jsonReqValue.put("M_Audio_Enable",devCodeInfo.M_Audio_Enable);
                    jsonReqValue.put("M_Video_FrameRate",devCodeInfo.M_Video_FrameRate);
                    jsonReqValue.put("M_Video_Quality",devCodeInfo.M_Video_Quality);
                    jsonReqValue.put("M_Video_Resolution",devCodeInfo.M_Video_Resolution);
                    jsonReqValue.put("S_Audio_Enable",devCodeInfo.S_Audio_Enable);
                    jsonReqValue.put("S_Video_FrameRate",devCodeInfo.S_Video_FrameRate);
                    jsonReqValue.put("S_Video_Quality",devCodeInfo.S_Video_Quality);
                    jsonReqValue.put("S_Video_Resolution",devCodeInfo.S_Video_Resolution);

                    jsonReqObj.put("Value", jsonReqValue);
                    String inputJson = jsonReqObj.toString();
                    byte[] btRec = client.callCustomFunc(
                            deviceId, 66051, inputJson.getBytes());
                    if (btRec != null) {
                        String strRspJson = (new String(btRec)).trim();
                        DevCodeInfoRet devCodeInfoRet = JSON.parseObject(strRspJson,DevCodeInfoRet.class);
                        // A reply with result 1 posts 4 (toast and close); any other reply posts
                        // 5, and no reply at all posts 3.
                        if (devCodeInfoRet != null&&devCodeInfoRet.result == 1)
                        {
                            uiHandler.sendEmptyMessage(4);
                        }
                        else
                        {
                            uiHandler.sendEmptyMessage(5);
                        }
                    }
                    else
                    {
                        uiHandler.sendEmptyMessage(3);
                    }
                }
                super.run();
            }
        }.start();
    }
    @Override
    public void onClick(View view) {
        // Each row opens a single-choice dialog preset to the current value. A pick writes into
        // devCodeInfo for the selected stream, redraws, and dismisses; nothing is sent until save.
        switch (view.getId()){
            case R.id.layoutxrid1108m_code_2:
                //选择码流
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setSingleChoiceItems(streamLabels, selectedStream, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedStream = which;
                        showStreamInfo(selectedStream);
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.layoutxrid1108m_code_3:
                //设置分辨率
                if (devCodeInfo != null){
                    if (devCodeInfo.M_Resolution_List != null){
                        if (selectedStream == 0){
                            // Offers only the resolutions the device lists for the main stream.
                            // Each code c becomes the label resolutionTypes[c-1]; for example,
                            // list {2,4} gives [resolutionTypes[1], resolutionTypes[3]].
                            String[] resolutionItems = new String[devCodeInfo.M_Resolution_List.length];
                            for (int i=0; i<devCodeInfo.M_Resolution_List.length; i++){
                                resolutionItems[i] = resolutionTypes[devCodeInfo.M_Resolution_List[i]-1];
                            }
                            // Finds the current resolution's label in the offered list to check
                            // it; with current code 4 and list {2,4} this gives item 1. If the
                            // current code is not listed, item 0 is checked.
                            int selectedItem = 0;
                            for (int i=0; i<resolutionItems.length; i++){
                                if (resolutionItems[i].equals(resolutionTypes[devCodeInfo.M_Video_Resolution-1])){
                                    selectedItem = i;
                                    break;
                                }
                            }
                            new AlertDialog.Builder(this).setSingleChoiceItems(resolutionItems, selectedItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Maps the chosen label back to its code by searching the full
                                    // label array for the first equal string, then stores that
                                    // index plus one; picking resolutionTypes[1] stores 2.
                                    for (int i=0; i<resolutionTypes.length; i++){
                                        if (resolutionItems[which].equals(resolutionTypes[i])){
                                            if (selectedStream == 0){
                                                devCodeInfo.M_Video_Resolution = i+1;
                                            }else {
                                                devCodeInfo.S_Video_Resolution = i+1;
                                            }
                                            break;
                                        }
                                    }
                                    showStreamInfo(selectedStream);
                                    dialog.dismiss();
                                }
                            }).show();
                        }else {
                            //选择了子码流
                            String[] resolutionItems = new String[devCodeInfo.S_Resolution_List.length];
                            for (int i=0; i<devCodeInfo.S_Resolution_List.length; i++){
                                resolutionItems[i] = resolutionTypes[devCodeInfo.S_Resolution_List[i]-1];
                            }
                            int selectedItem = 0;
                            for (int i=0; i<resolutionItems.length; i++){
                                if (resolutionItems[i].equals(resolutionTypes[devCodeInfo.S_Video_Resolution-1])){
                                    selectedItem = i;
                                    break;
                                }
                            }
                            new AlertDialog.Builder(this).setSingleChoiceItems(resolutionItems, selectedItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int i=0; i<resolutionTypes.length; i++){
                                        if (resolutionItems[which].equals(resolutionTypes[i])){
                                            if (selectedStream == 0){
                                                devCodeInfo.M_Video_Resolution = i+1;
                                            }else {
                                                devCodeInfo.S_Video_Resolution = i+1;
                                            }
                                            break;
                                        }
                                    }
                                    showStreamInfo(selectedStream);
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
                break;
            case R.id.layoutxrid1108m_code_4:
                //设置帧率
                if (devCodeInfo != null){
                    // Offers the fixed rates "1" to "25". The current rate minus one is the
                    // checked item, so a rate of 15 checks item 14, and picking item which stores
                    // which+1.
                    String[] frameRateItems = new String[25];
                    for (int i=0; i<frameRateItems.length; i++){
                        frameRateItems[i] = (i+1)+"";
                    }
                    int selectedItem = (selectedStream==0?devCodeInfo.M_Video_FrameRate:devCodeInfo.S_Video_FrameRate)-1;
                    new AlertDialog.Builder(this).setSingleChoiceItems(frameRateItems, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedStream == 0){
                                devCodeInfo.M_Video_FrameRate = which+1;
                            }else {
                                devCodeInfo.S_Video_FrameRate = which + 1;
                            }
                            showStreamInfo(selectedStream);
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.layoutxrid1108m_code_5:
                //设置图像质量
                if (devCodeInfo != null){
                    // Quality codes are 1-based indexes into qualityTypes: code 2 checks item 1,
                    // and picking item 0 stores code 1.
                    int selectedItem = (selectedStream==0?devCodeInfo.M_Video_Quality:devCodeInfo.S_Video_Quality) -1;
                    new AlertDialog.Builder(this).setSingleChoiceItems(qualityTypes, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedStream == 0){
                                devCodeInfo.M_Video_Quality = which +1;
                            }else {
                                devCodeInfo.S_Video_Quality = which+1;
                            }
                            showStreamInfo(selectedStream);
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.layoutxrid1108m_code_6:
                //设置音频
                if (devCodeInfo != null){
                    // The boolean becomes index 1 for on and 0 for off, and picking item 1 stores
                    // true.
                    int selectedItem = (selectedStream==0?devCodeInfo.M_Audio_Enable:devCodeInfo.S_Audio_Enable)?1:0;
                    new AlertDialog.Builder(this).setSingleChoiceItems(audioToggles, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedStream == 0){
                                devCodeInfo.M_Audio_Enable = which==1;
                            }else {
                                devCodeInfo.S_Audio_Enable = which==1;
                            }
                            showStreamInfo(selectedStream);
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            default:break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, and the label arrays must be loaded
        // before showStreamInfo first runs.
        setContentView(R.layout.lay_xr1108_ldev_code);
        activity = this;
        channelNo = getIntent().getIntExtra("iChNo", 0);
        streamLabels[0] = getString(R.string.xrs1108maintype);
        streamLabels[1] = getString(R.string.xrs1108subtype);
        resolutionTypes = getResources().getStringArray(R.array.xrs1108resolution_type);
        audioToggles = getResources().getStringArray(R.array.xrs1108toggle);
        qualityTypes = getResources().getStringArray(R.array.xrs1108quality);
        // The application object supplies the device client used by both worker threads.
        application =  (Xr1108Application) getApplicationContext();
        findViewById(R.id.layoutxrid1108m_code_2).setOnClickListener(this);
        findViewById(R.id.layoutxrid1108m_code_3).setOnClickListener(this);
        findViewById(R.id.layoutxrid1108m_code_4).setOnClickListener(this);
        findViewById(R.id.layoutxrid1108m_code_5).setOnClickListener(this);
        findViewById(R.id.layoutxrid1108m_code_6).setOnClickListener(this);
        // Saving is wired separately from the row clicks; it sends the settings of both streams,
        // not only the one on screen.
        findViewById(R.id.btnxrid1108_coding_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCodeInfo(selectedStream);
            }
        });

        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = findViewById(R.id.tvxrid1108title);
        channelView = findViewById(R.id.tvxrid1108ch);
        streamView = findViewById(R.id.tvxrid1108stream);
        resolutionView = findViewById(R.id.tvxrid1108resolution);
        frameRateView = findViewById(R.id.tvxrid1108frame);
        imageQualityView = findViewById(R.id.tvxrid1108image_quality);
        audioView = findViewById(R.id.tvxrid1108audio);

        // Shows the main stream label right away, before any settings have arrived.
        streamView.setText(streamLabels[selectedStream]);

        deviceName = getIntent().getStringExtra("deviceName");
        deviceId = getIntent().getStringExtra("currentId");
        // Created before requestCodeInfo, because that call shows it at once.
        loadingDialog = new LoadingDialog(this);

        // Starts the first query; once its reply arrives through uiHandler, the picker rows have
        // settings to work on.
        requestCodeInfo(channelNo);
    }
}
