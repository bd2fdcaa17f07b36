package com.talneto.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneto.data.Xr1108MessageInfo;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;

/**
 * Rows of system messages: time and text.
 */
public class SystemEventAdapter extends BaseAdapter {
    private final Activity activity;
    private ArrayList<Xr1108MessageInfo> messages = new ArrayList<Xr1108MessageInfo>();

    public SystemEventAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<Xr1108MessageInfo> messages) {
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
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.lay_xr1108_item_system_event, parent, false);
        }
        Xr1108MessageInfo message = messages.get(position);
        ((TextView) view.findViewById(R.id.tvxrid1108item_time)).setText(message.xrf1108time);
        ((TextView) view.findViewById(R.id.tvxrid1108item_text)).setText(message.xrf1108text);
        return view;
    }
}
