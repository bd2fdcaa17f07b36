/*
 * Base screen for one device setting. onCreate sends a read (request type 0); the answer's Value
 * is kept in value and handed to show. The save button passes that same object to collect and
 * sends it back as request type 1. Each request runs on a worker thread through ThreadUtils, and
 * the answer comes back on the UI thread, where showResult shows a toast and decides whether to
 * finish. A failed read closes the screen, but a failed save leaves it open for another try.
 */
package com.talneto.devSetting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.Xr1108Application;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.ThreadUtils;
import com.ts.cctv.viewer.R;

/**
 * A screen that shows one Operation's Value of the device (extra "currentId", the connect params)
 * and saves it (menuxrid1108btn1) with what the subclass puts in from its views.
 */
public abstract class Xr1108DevValueActivity extends AppCompatActivity implements View.OnClickListener {
    String deviceId;
    /**
     * The device's own Value object; collect edits it in place, so keys the subclass does not
     * touch are sent back exactly as read.
     */
    JSONObject value;
    LoadingDialog loadingDialog;

    protected abstract int layoutRes();

    protected abstract int operation();

    /** Shows the device's value in the views. */
    protected abstract void show(JSONObject value);

    /** Puts what the views show into the value. */
    protected abstract void collect(JSONObject value);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes());
        deviceId = getIntent().getStringExtra("currentId");
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // Reads at once, with no Value to send.
        request(0, null);
    }

    /** Sends the Operation with the request type (0 read, 1 store) and shows the device's answer. */
    void request(final int requestType, final JSONObject sent) {
        // Dismissed in the UI-thread callback once the answer is handled.
        loadingDialog.show();
        // Obtained on the UI thread; the worker uses only this captured reference.
        final Xr1108Application app = (Xr1108Application) getApplication();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject input = new JSONObject();
                input.put("Operation", operation());
                input.put("Request_Type", requestType);
                input.put("Value", sent);
                // The call blocks this worker thread. getBytes uses the platform charset, which is
                // UTF-8 on Android, and a null reply is treated as a failure below.
                byte[] reply = app.getDeviceClient().callCustomFunc(deviceId, 66051, input.toString().getBytes());
                // trim strips leading and trailing characters up to U+0020, NUL padding included,
                // before fastjson parses the text.
                final JSONObject ret = reply == null ? null : JSON.parseObject(new String(reply).trim());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Only Result 1 counts as success. A missing reply, any other Result or a
                        // missing Value all reach showResult as null.
                        showResult(requestType, ret != null && ret.getIntValue("Result") == 1 ? ret.getJSONObject("Value") : null);
                    }
                });
            }
        });
    }

    /**
     * For a save (type 1), a non-null answer confirms and closes the screen, while null shows the
     * failure toast and keeps the edits. For a read, null closes the screen after its toast, since
     * there is nothing to edit.
     */
    void showResult(int requestType, JSONObject answer) {
        if (requestType == 1) {
            ToastUtil.show(this, answer != null ? R.string.xrs1108set_ok : R.string.xrs1108set_fail);
            if (answer != null) {
                finish();
            }
        } else if (answer == null) {
            ToastUtil.show(this, R.string.getxrs1108_failed);
            finish();
        } else {
            // Keeps the answer so that the next save sends this same object, edited by collect.
            value = answer;
            show(answer);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
        } else if (value != null) {
            collect(value);
            request(1, value);
        }
    }
}
