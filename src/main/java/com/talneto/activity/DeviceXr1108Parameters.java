/*
 * Supplies a layout, operation number 4 and two hooks to Xr1108DevValueActivity: show copies each
 * named integer from a JSON value onto its seek bar, and collect writes each bar's progress back
 * under the same name.
 */
package com.talneto.activity;

import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.talneto.devSetting.Xr1108DevValueActivity;
import com.ts.cctv.viewer.R;

/**
 * Shows and saves the camera's picture (extra "currentId", the connect params): Operation 4,
 * brightness, contrast, saturation and hue from 0 to 100.
 */
public class DeviceXr1108Parameters extends Xr1108DevValueActivity {
    /**
     * Paired by index with BARS, so both arrays must keep the same order and length.
     */
    static final String[] PARAMETERS = {"Brightness", "Contrast", "Saturation", "Hue"};
    static final int[] BARS = {R.id.sbxrid1108brightness, R.id.sbxrid1108contrast, R.id.sbxrid1108saturation, R.id.sbxrid1108hue};

    @Override
    protected int layoutRes() {
        return R.layout.lay_xr1108_ldev_parameters;
    }

    @Override
    protected int operation() {
        return 4;
    }

    @Override
    protected void show(JSONObject value) {
        // getIntValue yields 0 for a missing key, so such a setting shows its bar at 0.
        for (int i = 0; i < PARAMETERS.length; i++) {
            ((SeekBar) findViewById(BARS[i])).setProgress(value.getIntValue(PARAMETERS[i]));
        }
    }

    @Override
    protected void collect(JSONObject value) {
        for (int i = 0; i < PARAMETERS.length; i++) {
            value.put(PARAMETERS[i], ((SeekBar) findViewById(BARS[i])).getProgress());
        }
    }
}
