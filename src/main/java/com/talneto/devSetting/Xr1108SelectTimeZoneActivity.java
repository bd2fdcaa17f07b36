/*
 * Fills the shared selection list with every time zone id the Java runtime knows, each shown and
 * returned as the same id string, and hands back the choice under SelectTimeZone.
 */
package com.talneto.devSetting;

import android.app.Activity;
import android.content.Intent;

import com.ts.cctv.viewer.R;

import java.util.TimeZone;

/**
 * Picks a time zone: the result "SelectTimeZone" names its id.
 */
public class Xr1108SelectTimeZoneActivity extends Xr1108SelectListActivity {
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, Xr1108SelectTimeZoneActivity.class), requestCode);
    }

    @Override
    int titleRes() {
        return R.string.dev_xrs1108time_zone;
    }

    @Override
    String resultKey() {
        return "SelectTimeZone";
    }

    @Override
    void loadItems() {
        // Ids are listed in the order TimeZone.getAvailableIDs returns them.
        for (String id : TimeZone.getAvailableIDs()) {
            add(id, id);
        }
    }
}
