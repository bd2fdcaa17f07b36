/*
 * Maps each event key to a checkbox by index. show ticks the boxes from the read Value, and
 * collect writes 1 or 0 back into it before the base class saves.
 */
package com.talneto.devSetting;

import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.ts.cctv.viewer.R;

/**
 * Shows and saves which general events the device (extra "currentId", the connect params) raises:
 * Operation 107, a Value of 1/0 for each event.
 */
public class Xr1108GeneralEventActivity extends Xr1108DevValueActivity {
    /**
     * Key i goes with box i, so the two arrays must keep the same length and order; a new event
     * needs an entry at the same position in both.
     */
    static final String[] EVENTS = {"Video_Loss", "Video_Cover", "Disk_Full", "Disk_Error"};
    static final int[] BOXES = {R.id.ckxrid1108video_loss, R.id.ckxrid1108video_cover, R.id.ckxrid1108disk_full, R.id.ckxrid1108disk_error};

    @Override
    protected int layoutRes() {
        return R.layout.lay_xr1108_activity_general_event;
    }

    @Override
    protected int operation() {
        return 107;
    }

    @Override
    protected void show(JSONObject value) {
        // fastjson's getIntValue gives 0 for a missing key, so an absent event shows unchecked.
        for (int i = 0; i < EVENTS.length; i++) {
            ((CheckBox) findViewById(BOXES[i])).setChecked(value.getIntValue(EVENTS[i]) == 1);
        }
    }

    @Override
    protected void collect(JSONObject value) {
        for (int i = 0; i < EVENTS.length; i++) {
            // Overwrites only these four keys; anything else in the device's Value is sent back as
            // read.
            value.put(EVENTS[i], ((CheckBox) findViewById(BOXES[i])).isChecked() ? 1 : 0);
        }
    }
}
