/*
 * Fetches one channel's recording plan from the device, shows it as text, and opens the editor for
 * it. onCreate reads the device id and calls loadPlan. loadPlan sends a JSON request through the
 * application's device client inside a Runnable handed to ThreadUtils.execute, parses the reply,
 * and back on the UI thread either shows the plan or leaves the screen with an error. The loaded
 * plan is kept in videoPlan so that the edit button can pass it to Xr1108EditVideoPlanActivity. A
 * RESULT_OK from that editor triggers loadPlan again, so the text matches the device after a save.
 */
package com.talneto.devSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.Xr1108Application;
import com.talneto.adapter.VideoPlanAdapter;
import com.talneto.data.ToastUtil;
import com.talneto.data.json.Xr1108VideoPlanInfo;
import com.talneto.data.json.Xr1108VideoPlanInfo.ValueBean.PlanBean.WeekSectBean;
import com.talneto.data.json.Xr1108VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.ThreadUtils;
import com.ts.cctv.viewer.R;

/**
 * Shows the recording plan (Operation 106) of a channel (extras "currentId", the connect params,
 * and "iChNo") and opens it for editing; after a save it reads the plan again.
 */
public class Xr1108VideoPlanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the editor, matched in onActivityResult.
     */
    static final int REQUEST_EDIT = 1;
    String deviceId;
    /**
     * Null until the first successful load; onClick ignores the edit button until then.
     */
    Xr1108VideoPlanInfo.ValueBean videoPlan;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_activity_video_plan);
        deviceId = getIntent().getStringExtra("currentId");
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadPlan();
    }

    void loadPlan() {
        // The dialog stays up until the reply is handled, and it cannot be closed by back or by
        // outside taps, so the user waits for the load.
        loadingDialog.show();
        final Xr1108Application app = (Xr1108Application) getApplication();
        // The channel defaults to 0 when the caller passed none.
        final int channel = getIntent().getIntExtra("iChNo", 0);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject input = new JSONObject();
                input.put("Operation", 106);
                input.put("Request_Type", 0);
                // The request carries Operation 106, Request_Type 0 and a Value object holding the
                // channel, and is sent as the bytes of its JSON text.
                input.put("Value", new JSONObject().fluentPut("channel", channel));
                byte[] reply = app.getDeviceClient().callCustomFunc(deviceId, 66051, input.toString().getBytes());
                // A null reply gives a null info. The reply text is trimmed first, which also
                // drops trailing NUL characters, because trim removes every character up to a
                // space.
                final Xr1108VideoPlanInfo info = reply == null ? null : JSON.parseObject(new String(reply).trim(), Xr1108VideoPlanInfo.class);
                // The dialog and the views are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // No reply, a result code other than 1, or no value all count as failure:
                        // the user sees a message and the screen closes, since there is nothing to
                        // show or edit.
                        if (info == null || info.getResult() != 1 || info.getValue() == null) {
                            ToastUtil.show(Xr1108VideoPlanActivity.this, R.string.getxrs1108_failed);
                            finish();
                        } else {
                            showPlan(info.getValue());
                        }
                    }
                });
            }
        });
    }

    /** The channel, the record state of each stream and the time spans of each day. */
    void showPlan(Xr1108VideoPlanInfo.ValueBean plan) {
        videoPlan = plan;
        String[] weeks = getResources().getStringArray(R.array.xrs1108weeks);
        String[] states = getResources().getStringArray(R.array.xrs1108record_state);
        // The channel is shown counted from 1, so channel 0 reads as 1.
        StringBuilder text = new StringBuilder(getString(R.string.dev_xrs1108channel) + " " + (plan.getChannel() + 1));
        // Stream 0 is labelled as the main stream and any other number as the sub stream; the
        // record state is looked up by its number in xrs1108record_state.
        if (plan.getSwtich() != null) {
            for (Xr1108VideoPlanInfo.ValueBean.SwtichBean stream : plan.getSwtich()) {
                text.append('\n').append(getString(stream.getStream() == 0 ? R.string.xrs1108maintype : R.string.xrs1108subtype))
                        .append(": ").append(states[stream.getRecord_state()]);
            }
        }
        for (WeekSectBean day : plan.getPlan().getWeek_sect()) {
            // Each day line starts with the weekday name looked up by the week index, followed by
            // that day's time spans in order.
            text.append('\n').append(weeks[day.getWeek()]).append(':');
            for (ScheduleBean row : day.getSchedule()) {
                text.append(' ').append(VideoPlanAdapter.timeSpan(row.getStart_time(), row.getEnd_time()));
            }
        }
        ((TextView) findViewById(R.id.tvxrid1108plan)).setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
        } else if (videoPlan != null) {
            // Only the menu button reaches this branch, and it opens the editor only once a plan
            // has loaded.
            Xr1108EditVideoPlanActivity.start(this, REQUEST_EDIT, videoPlan, deviceId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved edit reloads; backing out of the editor leaves the shown plan as it was.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadPlan();
        }
    }
}
