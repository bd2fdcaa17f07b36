/*
 * Reuses AlarmAdapter's list, setData and counting, and overrides only the row: its own layout
 * showing a message's time and text.
 */
package com.talneto.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneto.data.Xr1108MessageInfo;
import com.ts.cctv.viewer.R;

/**
 * Rows of system messages: time and text.
 */
public class SystemEventAdapter extends AlarmAdapter {
    public SystemEventAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.lay_xr1108_item_system_event, parent, false);
        }
        // Reads the list held by AlarmAdapter, so setData there feeds these rows.
        Xr1108MessageInfo message = messages.get(position);
        ((TextView) view.findViewById(R.id.tvxrid1108item_time)).setText(message.xrf1108time);
        ((TextView) view.findViewById(R.id.tvxrid1108item_text)).setText(message.xrf1108text);
        return view;
    }
}
