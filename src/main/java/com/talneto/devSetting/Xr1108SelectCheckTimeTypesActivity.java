/*
 * Lists the time-type names from the string array and tags each with its one-based position as its
 * value, so the first name yields "1" and the second "2". The base class returns the tapped bean
 * under SelectCheckTimeType.
 */
package com.talneto.devSetting;

import android.app.Activity;
import android.content.Intent;

import com.ts.cctv.viewer.R;

/**
 * Picks how the device sets its clock: the result "SelectCheckTimeType" has the time type as its
 * value (1 manual, 2 NTP).
 */
public class Xr1108SelectCheckTimeTypesActivity extends Xr1108SelectListActivity {
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, Xr1108SelectCheckTimeTypesActivity.class), requestCode);
    }

    @Override
    int titleRes() {
        return R.string.dev_xrs1108check_time_type;
    }

    @Override
    String resultKey() {
        return "SelectCheckTimeType";
    }

    @Override
    void loadItems() {
        for (String name : getResources().getStringArray(R.array.xrs1108check_time_types)) {
            // items.size() is the count before this add, so +1 makes the value one-based. The
            // array order therefore fixes the type numbers.
            add(name, String.valueOf(items.size() + 1));
        }
    }
}
