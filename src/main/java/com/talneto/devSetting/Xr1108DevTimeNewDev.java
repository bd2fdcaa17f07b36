/*
 * Reads a device's clock settings (time zone, sync type, timestamp, NTP server) through a
 * custom-function call, shows them, lets the user edit them and writes them back. onCreate builds
 * the views and then starts loadDeviceTime, whose worker thread posts the parsed value to
 * messageHandler, which stores it in timeValue and calls updateTimeDisplay. Edits from selector
 * screens and the in-page time picker change timeValue or selectedServer and refresh the display.
 * saveTimeSettings builds its request from the same two fields. dateFormat is shared: each refresh
 * sets it to the shown zone, so times picked later are parsed in that zone.
 */
package com.talneto.devSetting;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import player.engine.client.CustomFunctionClient;
import app.player.core.log.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.Xr1108Application;
import com.talneto.data.Xr1108SingleSelectBean;
import com.talneto.data.json.Xr1108DevTimeModify;
import com.talneto.data.json.Xr1108DevTimeRep;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.DateTimeDialog;
import com.talneto.present.component.LoadingDialog;
import com.talneto.present.component.Xr1108TimePickerView;
import com.talneto.utils.TimeZoneUtils;
import com.google.gson.Gson;
import com.ts.cctv.viewer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 设备时间设置
 */
public class Xr1108DevTimeNewDev extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes passed to the selector activities and matched in onActivityResult to decide
     * which field the returned selection updates.
     */
    public static final int REQUEST_CHECK_TIME_TYPE = 101;
    public static final int REQUEST_TIME_ZONE = 102;
    public static final int REQUEST_NTP_SERVER = 103;
    /**
     * Message codes posted by the worker threads and dispatched in messageHandler.handleMessage on
     * the UI thread.
     */
    private static final int MSG_SET_OK = 0;
    private static final int MSG_SET_FAILED = 1;
    private static final int MSG_GET_FAILED = 2;
    private static final int MSG_RESERVED = 3;
    private static final int MSG_GET_OK = 4;
    /**
     * Taken from the "currentId" intent extra; when it is empty, neither load nor save calls the
     * device and no message is posted.
     */
    private String deviceId;

    private Xr1108Application application;
    private LoadingDialog loadingDialog;
    private TextView timeZoneText;
    private TextView timeTypeText;
    private TextView deviceTimeText;
    private TextView ntpServerText;
    private Xr1108TimePickerView timePickerView;
    private LinearLayout ntpServerLayout;
    private LinearLayout deviceTimeLayout;

    /**
     * Minute-precision format used both to show the timestamp and to parse picker input; its zone
     * is switched to the device zone in updateTimeDisplay.
     */
    private SimpleDateFormat dateFormat;
    private String[] timeTypeNames;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;

    /**
     * Null until MSG_GET_OK arrives; the picker callback and onActivityResult write edits into it,
     * and saveTimeSettings reads from it.
     */
    private Xr1108DevTimeRep.ValueBean timeValue;
    /**
     * Holds the first entry of timeValue's server list by reference, so changing its fields also
     * changes that list element.
     */
    private Xr1108DevTimeRep.ValueBean.SrvListBean selectedServer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_ldev_time_new_dev);
        application = (Xr1108Application) getApplicationContext();

        deviceId = getIntent().getStringExtra("currentId");

        timeTypeNames = getResources().getStringArray(R.array.xrs1108check_time_types);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Until the device reply arrives, times are formatted in the default zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getDefaultTimeZoneId()));

        initViews();
        loadDeviceTime();
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every outcome ends a load or save, so the loading dialog is dismissed before
            // branching.
            loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_OK:
                    ToastUtil.show(Xr1108DevTimeNewDev.this, R.string.xrs1108set_ok);
                    // A successful save closes the screen.
                    finish();
                    break;
                case MSG_SET_FAILED:
                    ToastUtil.show(Xr1108DevTimeNewDev.this, R.string.xrs1108set_fail);
                    break;
                case MSG_GET_FAILED:
                    ToastUtil.show(Xr1108DevTimeNewDev.this, R.string.getxrs1108_failed);
                    // Without loaded settings there is nothing to edit, so the screen closes.
                    finish();
                    break;
                case MSG_RESERVED:
                    break;
                case MSG_GET_OK:
                    timeValue = (Xr1108DevTimeRep.ValueBean) msg.obj;
                    updateTimeDisplay(timeValue);
                    break;
            }
        }
    };

    private void loadDeviceTime() {
        loadingDialog.show();

        // The device call blocks, so it runs off the UI thread and reports only through
        // messageHandler.
        new Thread() {
            public void run() {
                if (!TextUtils.isEmpty(deviceId)) {

                    CustomFunctionClient client = application.getDeviceClient();

                    JSONObject json = new JSONObject();
                    // Operation 0x0C with Request_Type 0 reads the settings; saveTimeSettings uses
                    // the same operation and function id with Request_Type 1.
                    json.put("Operation", 0x0C);
                    json.put("Request_Type", 0);

                    String inputJson = json.toString();
                    byte[] result = client.callCustomFunc(deviceId, 66051, inputJson.getBytes());
                    if (result != null) {
                        // trim strips surrounding whitespace and control characters, such as
                        // trailing NULs, before JSON parsing.
                        String strResult = new String(result).trim();
                        Xr1108DevTimeRep resultValue = JSON.parseObject(strResult, Xr1108DevTimeRep.class);

                        if (resultValue != null) {
                            // Only a result of 1 counts as success; a null reply, an unparsable
                            // reply or any other result posts MSG_GET_FAILED.
                            if (resultValue.getResult() == 1) {

                                messageHandler.sendMessage(Message.obtain(messageHandler, MSG_GET_OK, resultValue.getValue()));

                            } else {
                                messageHandler.sendEmptyMessage(MSG_GET_FAILED);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_GET_FAILED);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_GET_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    private void updateTimeDisplay(Xr1108DevTimeRep.ValueBean value) {
        if (value == null) return;

        String timeZone = "";
        try {


            // An empty zone is replaced by the default and written back, so a later save sends a
            // non-empty zone.
            if (TextUtils.isEmpty(value.getTime_zone())) {
                timeZone = TimeZoneUtils.getDefaultTimeZoneId();
                timeZoneText.setText(timeZone);
                value.setTime_zone(timeZone);
            } else {
                timeZone = value.getTime_zone();
                timeZoneText.setText(value.getTime_zone());
            }
            // Set before formatting so the timestamp shows as wall time in the device's zone; the
            // picker callback parses in this same zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

            // time_type is 1-based: type 2 shows timeTypeNames[1]. A value outside the array
            // throws, and the catch below then skips the time, visibility and NTP updates.
            timeTypeText.setText(timeTypeNames[value.getTime_type() - 1]);

            if (TextUtils.isEmpty(value.getTime_stamp())) {
                // With no device timestamp, the current time is shown and stored back in seconds
                // so that save has a value.
                long mills = System.currentTimeMillis();
                Date date = new Date(mills);
                String time = dateFormat.format(date);
                deviceTimeText.setText(time);
                value.setTime_stamp(String.valueOf(mills / 1000));
            } else {
                // time_stamp holds seconds as a decimal string; "60" becomes 60000 ms.
                Date date = new Date(Long.parseLong(value.getTime_stamp()) * 1000);
                String time = dateFormat.format(date);
                deviceTimeText.setText(time);
            }
            updateNtpVisibility(value.getTime_type());
            List<Xr1108DevTimeRep.ValueBean.SrvListBean> srvList = value.getSrv_list();
            // Only the first server in the list is shown, edited and saved.
            if (srvList != null && srvList.size() > 0) {
                selectedServer = srvList.get(0);
                ntpServerText.setText(selectedServer.getSrv_addr() + ":" + selectedServer.getSrv_port());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Created before loadDeviceTime runs, which calls show() on it.
        loadingDialog = new LoadingDialog(this);
        timeZoneText = findViewById(R.id.tvxrid1108time_zone);
        timeTypeText = findViewById(R.id.tvxrid1108check_time_type);
        deviceTimeText = findViewById(R.id.tvxrid1108device_time);
        ntpServerText = findViewById(R.id.tvxrid1108NTP_server);
        ntpServerLayout = findViewById(R.id.llxrid1108NTP_server);
        deviceTimeLayout = findViewById(R.id.llxrid1108device_time);

        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
        findViewById(R.id.llxrid1108time_zone).setOnClickListener(this);
        findViewById(R.id.llxrid1108check_time_type).setOnClickListener(this);
        findViewById(R.id.llxrid1108device_time).setOnClickListener(this);
        findViewById(R.id.llxrid1108NTP_server).setOnClickListener(this);

        timePickerView = findViewById(R.id.xrid1108time_picker);
        timePickerView.setxrf1108mCallBack(new DateTimeDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelected(int year, int month, int day, int hour, int minute) {
                // Zero-padding matches dateFormat's pattern: year y, month 3, day 7, 9:05 becomes
                // "y-03-07 09:05".
                String date = year + "-" + String.format("%02d", month)
                        + "-" + String.format("%02d", day);
                String time = String.format("%02d", hour) + ":" + String.format("%02d", minute);
                String dateTime = date + " " + time;
                try {
                    // Parsing in dateFormat's current zone turns the picked wall time into
                    // device-zone epoch milliseconds, which are divided by 1000 to store seconds.
                    Date picked = dateFormat.parse(dateTime);
                    Logger.debug("date.getTime():  " + picked.getTime());
                    timeValue.setTime_stamp(picked.getTime() / 1000 + "");
                    // Re-formatting from the stored seconds shows the picked value, truncated to
                    // the minute.
                    updateTimeDisplay(timeValue);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 保存设置
     */
    private void saveTimeSettings() {
        loadingDialog.show();
        // Runs the write off the UI thread, like the load, and reports through messageHandler.
        new Thread() {
            public void run() {
                if (!TextUtils.isEmpty(deviceId)) {

                    CustomFunctionClient client = application.getDeviceClient();

                    // Serialised with Gson, while the reply is parsed with fastjson into the same
                    // response type used for loading.
                    Xr1108DevTimeModify devTimeModify = new Xr1108DevTimeModify();
                    devTimeModify.setOperation(0xC);
                    devTimeModify.setRequest_Type(1);


                    Xr1108DevTimeModify.ValueBean valueBean = new Xr1108DevTimeModify.ValueBean();
                    valueBean.setTime_zone(timeValue.getTime_zone());
                    valueBean.setTime_stamp(timeValue.getTime_stamp());
                    valueBean.setTime_type(timeValue.getTime_type());
                    // Server address and port are sent only when the device reported at least one
                    // server.
                    if (selectedServer != null) {
                        valueBean.setSrv_addr(selectedServer.getSrv_addr());
                        valueBean.setSrv_port(selectedServer.getSrv_port());
                    }
                    devTimeModify.setValue(valueBean);

                    Gson gson = new Gson();
                    String json = gson.toJson(devTimeModify);

                    byte[] result = client.callCustomFunc(deviceId, 66051, json.getBytes());
                    if (result != null) {
                        String strResult = new String(result).trim();
                        Xr1108DevTimeRep resultValue = JSON.parseObject(strResult, Xr1108DevTimeRep.class);

                        if (resultValue != null) {
                            if (resultValue.getResult() == 1) {

                                // Any result other than 1, or a missing or unparsable reply, posts
                                // MSG_SET_FAILED and keeps the screen open for retry.
                                messageHandler.sendEmptyMessage(MSG_SET_OK);

                            } else {
                                messageHandler.sendEmptyMessage(MSG_SET_FAILED);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_SET_FAILED);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_SET_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    private void updateNtpVisibility(int timeType) {
        // Type 2 shows the NTP server row, type 1 shows the manual time row, and any other type
        // hides both.
        if (timeType == 2) {
            ntpServerLayout.setVisibility(View.VISIBLE);
            deviceTimeLayout.setVisibility(View.GONE);
        } else if (timeType == 1) {
            ntpServerLayout.setVisibility(View.GONE);
            deviceTimeLayout.setVisibility(View.VISIBLE);
        } else {
            ntpServerLayout.setVisibility(View.GONE);
            deviceTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled selections leave every field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHECK_TIME_TYPE) {
                Xr1108SingleSelectBean timeTypeBean = data.getParcelableExtra("SelectCheckTimeType");
                // The selection's value is parsed as an integer type; a non-numeric value throws
                // NumberFormatException.
                int type = Integer.parseInt(timeTypeBean.getSelectValue());
                timeValue.setTime_type(type);
                updateTimeDisplay(timeValue);
            } else if (requestCode == REQUEST_NTP_SERVER) {
                Xr1108SingleSelectBean ntpServer = data.getParcelableExtra("SelectNTPServer");
                // A chosen server is applied only if the device reported one, since the edit
                // writes into that existing entry.
                if (selectedServer != null) {
                    selectedServer.setSrv_addr(ntpServer.getSelectName());
                    selectedServer.setSrv_port(Integer.parseInt(ntpServer.getSelectValue()));
                    ntpServerText.setText(selectedServer.getSrv_addr() + ":" + selectedServer.getSrv_port());
                }
            } else if (requestCode == REQUEST_TIME_ZONE) {
                Xr1108SingleSelectBean timeZoneBean = data.getParcelableExtra("SelectTimeZone");
                String timeZone = timeZoneBean.getSelectName();
                // The timestamp itself is unchanged; the refresh re-formats the same instant in
                // the new zone, so the shown wall time shifts.
                timeValue.setTime_zone(timeZone);
                updateTimeDisplay(timeValue);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xrid1108back_btn:
                finish();
                break;
            case R.id.menuxrid1108btn1:
                saveTimeSettings();
                break;
            case R.id.llxrid1108time_zone:
                Xr1108SelectTimeZoneActivity.start(this, REQUEST_TIME_ZONE);
                break;
            case R.id.llxrid1108check_time_type:
                Xr1108SelectCheckTimeTypesActivity.start(this, REQUEST_CHECK_TIME_TYPE);
                break;
            case R.id.llxrid1108device_time:
                // The picker stays visible until a touch reaches onTouchEvent.
                timePickerView.setVisibility(View.VISIBLE);
                break;
            case R.id.llxrid1108NTP_server:
                // The current server list is passed so the selector can offer the device's
                // servers.
                Xr1108SelectNTPServerActivity.start(this, REQUEST_NTP_SERVER, timeValue.getSrv_list());
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果时间选择器可见，则点击时间选择器外部时隐藏它
        if (timePickerView.getVisibility() == View.VISIBLE) {

            // Activity.onTouchEvent only receives touches that no view consumed, so this handles
            // taps outside the picker.
            timePickerView.setVisibility(View.GONE);

            // Returning true consumes the touch that closed the picker so it has no further
            // effect.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
