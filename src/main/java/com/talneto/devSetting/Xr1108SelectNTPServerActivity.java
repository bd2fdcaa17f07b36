/*
 * Lets the user pick one NTP server from a list the caller passes in. start copies the servers
 * into the intent; loadItems reads them back and adds each one to the shared selection list of
 * Xr1108SelectListActivity, which returns the picked entry under the key from resultKey.
 */
package com.talneto.devSetting;

import android.app.Activity;
import android.content.Intent;

import com.talneto.data.json.Xr1108DevTimeRep;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the device's NTP servers: the result "SelectNTPServer" has the address as its name
 * and the port as its value.
 */
public class Xr1108SelectNTPServerActivity extends Xr1108SelectListActivity {
    public static void start(Activity activity, int requestCode, List<Xr1108DevTimeRep.ValueBean.SrvListBean> servers) {
        // The list is copied into an ArrayList so that the Serializable putExtra overload applies.
        // A null list becomes an empty one, so loadItems never iterates over null.
        activity.startActivityForResult(new Intent(activity, Xr1108SelectNTPServerActivity.class)
                .putExtra("servers", servers == null ? new ArrayList<>() : new ArrayList<>(servers)), requestCode);
    }

    @Override
    int titleRes() {
        return R.string.dev_xrs1108ntp_server;
    }

    @Override
    String resultKey() {
        return "SelectNTPServer";
    }

    @Override
    @SuppressWarnings("unchecked")
    void loadItems() {
        for (Xr1108DevTimeRep.ValueBean.SrvListBean server : (List<Xr1108DevTimeRep.ValueBean.SrvListBean>) getIntent().getSerializableExtra("servers")) {
            // The port is passed as its decimal text, e.g. port 123 becomes "123".
            add(server.getSrv_addr(), String.valueOf(server.getSrv_port()));
        }
    }
}
