/*
 * Binds a list of alarm messages to list rows, reusing recycled row views. setData swaps in a new
 * list and asks the view to redraw. SystemEventAdapter extends this class and reuses its list,
 * counting and activity with its own row layout.
 */
package com.talneto.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneto.activity.ShowXr1108Alarm;
import com.talneto.data.Xr1108MessageInfo;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of alarm messages: camera, time and type, and a "new" mark on an unread message.
 */
public class AlarmAdapter extends BaseAdapter {
    /**
     * Protected so subclasses inflate their rows with the same activity.
     */
    protected final Activity activity;
    protected List<Xr1108MessageInfo> messages = new ArrayList<Xr1108MessageInfo>();

    public AlarmAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<Xr1108MessageInfo> messages) {
        // Keeps the caller's list itself, not a copy; a null list would make getCount throw.
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; every field is set below, so nothing from its last
        // message stays.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.lay_xr1108_item_alarm, parent, false);
        }
        Xr1108MessageInfo message = messages.get(position);
        ((TextView) view.findViewById(R.id.tvxrid1108item_camera)).setText(message.xrf1108devName);
        // GONE rather than hidden, so a read message's row leaves no gap for the mark.
        view.findViewById(R.id.tvxrid1108item_new).setVisibility(message.getxrf1108isNew() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvxrid1108item_time)).setText(message.xrf1108time);
        ((TextView) view.findViewById(R.id.tvxrid1108item_type)).setText(ShowXr1108Alarm.getAlarmTypeText(activity, message.xrf1108type));
        return view;
    }
}
