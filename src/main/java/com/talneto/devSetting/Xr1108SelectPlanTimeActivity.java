/*
 * Shows four number pickers for the start and end hour and minute of one plan row, and returns
 * both times as seconds since midnight. start passes the row position, which is only echoed back
 * so the caller knows which row the times belong to. onCreate sets up the pickers. onClick
 * converts them with seconds, rejects a span that does not end after it starts, and sets the
 * result before finishing.
 */
package com.talneto.devSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.data.ToastUtil;
import com.ts.cctv.viewer.R;

/**
 * Picks the start and end time of a plan row: OK finishes with "startTime" and "endTime" in
 * seconds of the day (at most 24:00) and the row's "position" as it came.
 */
public class Xr1108SelectPlanTimeActivity extends AppCompatActivity implements View.OnClickListener {
    public static void start(Activity activity, int requestCode, int position) {
        activity.startActivityForResult(new Intent(activity, Xr1108SelectPlanTimeActivity.class).putExtra("position", position), requestCode);
    }

    /**
     * Finds a picker in the layout and sets its range to 0..max with the given starting value;
     * setContentView must already have run.
     */
    NumberPicker picker(int id, int max, int value) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    int seconds(int hourId, int minuteId) {
        int hour = ((NumberPicker) findViewById(hourId)).getValue();
        int minute = ((NumberPicker) findViewById(minuteId)).getValue();
        // Hours go up to 24 so that an end of 24:00 can be chosen, and anything past it is capped:
        // 24:30 gives 88200 and becomes 86400.
        return Math.min(hour * 3600 + minute * 60, 24 * 3600);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_select_plan_time);
        picker(R.id.npxrid1108start_hour, 24, 0);
        picker(R.id.npxrid1108start_minute, 59, 0);
        // The end defaults to 24:00, so with the start at 00:00 the default span is the whole day.
        picker(R.id.npxrid1108end_hour, 24, 24);
        picker(R.id.npxrid1108end_minute, 59, 0);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuxrid1108btn1) {
            int start = seconds(R.id.npxrid1108start_hour, R.id.npxrid1108start_minute);
            int end = seconds(R.id.npxrid1108end_hour, R.id.npxrid1108end_minute);
            // An empty or reversed span, e.g. 10:00 to 10:00, shows a message and returns without
            // finishing, so the user can correct it.
            if (start >= end) {
                ToastUtil.show(this, R.string.start_xrs1108big_end);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("startTime", start).putExtra("endTime", end)
                    .putExtra("position", getIntent().getIntExtra("position", 0)));
        }
        // Reached by OK after a result is set, and by the back button with no result set, which
        // the caller receives as a cancel.
        finish();
    }
}
