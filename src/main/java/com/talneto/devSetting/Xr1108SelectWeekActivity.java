/*
 * Fills the shared selection list with the weekday names of xrs1108weeks and returns the picked
 * one under SelectWeek.
 */
package com.talneto.devSetting;

import android.app.Activity;
import android.content.Intent;

import com.ts.cctv.viewer.R;

/**
 * Picks a weekday: the result "SelectWeek" has its index in xrs1108weeks as its id.
 */
public class Xr1108SelectWeekActivity extends Xr1108SelectListActivity {
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, Xr1108SelectWeekActivity.class), requestCode);
    }

    @Override
    int titleRes() {
        return R.string.dev_xrs1108week;
    }

    @Override
    String resultKey() {
        return "SelectWeek";
    }

    @Override
    void loadItems() {
        for (String name : getResources().getStringArray(R.array.xrs1108weeks)) {
            // The value is items.size() read before this add; if each add appends one entry to an
            // initially empty items, this is the name's index, so the first name gets "0" and the
            // second "1".
            add(name, String.valueOf(items.size()));
        }
    }
}
