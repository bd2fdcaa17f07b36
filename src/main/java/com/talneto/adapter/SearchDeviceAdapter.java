/*
 * Binds LAN-search results to rows of device name and IP address. Tapping a row starts
 * ModifyXr1108SearchDevice with that device and its position. Because setData keeps the caller's
 * list, the caller can add found devices and redraw with notifyDataSetChanged.
 */
package com.talneto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneto.activity.ModifyXr1108SearchDevice;
import com.talneto.utils.Xr1108SearchDeviceInfo;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices found by the LAN search: each row shows a device's name and address and opens its
 * details.
 */
public class SearchDeviceAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount works before setData is called.
     */
    private List<Xr1108SearchDeviceInfo> data = new ArrayList<Xr1108SearchDeviceInfo>();

    public SearchDeviceAdapter(Context context) {
        this.context = context;
    }

    /** Shows the list itself, so changes made to it later show at the next notifyDataSetChanged. */
    public void setData(List<Xr1108SearchDeviceInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_xr1108_item_search_device, parent, false);
        }
        Xr1108SearchDeviceInfo device = data.get(position);
        ((TextView) convertView.findViewById(R.id.tvxrid1108name)).setText(device.xrf1108sDevName);
        ((TextView) convertView.findViewById(R.id.tvxrid1108ip)).setText(device.xrf1108sIpaddr_1);
        // Set on every bind with this row's position, replacing the listener a recycled row held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyXr1108SearchDevice.class);
                // The device is read again at tap time, so it is the one now at that position even
                // if the list changed since the bind.
                intent.putExtra("node", data.get(position));
                intent.putExtra("position", position);
                // Started with startActivity, so no result comes back through this adapter.
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
