/*
 * Reads the device's TAlarmSetInfor on a worker thread at creation, shows arming, motion detection
 * and sensor type from it, and keeps that object as the one edited copy. The sensor row opens
 * MotionXr1108Detect for a result that changes iSensorType in place; save copies the two
 * checkboxes into the same object and writes it back on a worker thread. Each device call runs off
 * the UI thread, and its result returns through runOnUiThread before any view is touched.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import player.engine.client.CustomFunctionClient;

import com.Player.Source.TAlarmSetInfor;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.ThreadUtils;
import com.ts.cctv.viewer.R;

/**
 * The alarm settings of a device (extra "currentId", the connect params): arming, motion detection
 * and the sensor type chosen in MotionXr1108Detect, read from and stored on the device.
 */
public class AlertXr1108Settings extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to know a result came from the sensor screen.
     */
    static final int REQUEST_SENSOR = 1;
    String deviceId;
    /**
     * Null until the first read succeeds; onClick uses this to ignore the sensor row and save
     * until there is something to edit.
     */
    TAlarmSetInfor alarmSetInfo;
    /**
     * One dialog covers both the initial read and the save.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lalert_settings);
        deviceId = getIntent().getStringExtra("currentId");
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
        findViewById(R.id.llxrid1108sensor).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The client is fetched on the UI thread and captured final so the worker runnable can use
        // it.
        final CustomFunctionClient client = ((Xr1108Application) getApplication()).getDeviceClient();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final TAlarmSetInfor info = client.getAlarmSetInfo(deviceId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Without the current settings there is nothing to show or send back, so a
                        // failed read closes the screen.
                        if (info == null) {
                            ToastUtil.show(AlertXr1108Settings.this, R.string.getxrs1108_failed);
                            finish();
                            return;
                        }
                        alarmSetInfo = info;
                        ((CheckBox) findViewById(R.id.ckxrid1108arm)).setChecked(info.bIfSetAlarm == 1);
                        ((CheckBox) findViewById(R.id.ckxrid1108motion)).setChecked(info.motionDetect.bIfEnable == 1);
                        showSensor();
                    }
                });
            }
        });
    }

    void showSensor() {
        // iSensorType counts from 1 while the array counts from 0, so type 1 shows the first entry
        // and type 3 the third.
        String[] sensorTypes = getResources().getStringArray(R.array.xrs1108sensor_type);
        ((TextView) findViewById(R.id.tvxrid1108sensor)).setText(sensorTypes[alarmSetInfo.motionDetect.iSensorType - 1]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
        } else if (alarmSetInfo == null) {
            return;
        } else if (v.getId() == R.id.llxrid1108sensor) {
            startActivityForResult(new Intent(this, MotionXr1108Detect.class)
                    .putExtra("currentId", deviceId).putExtra("deviceName", getIntent().getStringExtra("deviceName")), REQUEST_SENSOR);
        } else {
            // Only these two fields change in the object read from the device, so its other
            // settings are written back as they were read.
            alarmSetInfo.bIfSetAlarm = ((CheckBox) findViewById(R.id.ckxrid1108arm)).isChecked() ? 1 : 0;
            alarmSetInfo.motionDetect.bIfEnable = ((CheckBox) findViewById(R.id.ckxrid1108motion)).isChecked() ? 1 : 0;
            loadingDialog.show();
            final CustomFunctionClient client = ((Xr1108Application) getApplication()).getDeviceClient();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final long result = client.setAlarmSetInfo(deviceId, alarmSetInfo);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtil.show(AlertXr1108Settings.this, result == 1 ? R.string.xrs1108set_ok : R.string.xrs1108set_fail);
                            // Only result 1 counts as success and closes the screen; on any other
                            // value the edits stay for another try.
                            if (result == 1) {
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SENSOR && resultCode == RESULT_OK) {
            // The chosen type defaults to 1 when the extra is absent and is only shown now; it
            // reaches the device when save is pressed.
            alarmSetInfo.motionDetect.iSensorType = data.getIntExtra("Sensor", 1);
            showSensor();
        }
    }
}
