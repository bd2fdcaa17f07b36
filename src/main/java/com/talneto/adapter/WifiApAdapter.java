/*
 * Feeds a list view one row per entry of a list the caller supplies through setApList. Each row is
 * Android's built-in two-line item: the entry's field a on top, and its field e followed by a
 * percent sign below. setApList replaces the whole list and redraws. Positions double as item ids.
 */
package com.talneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.Source.TWifiApInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi access points a device sees: each row its SSID and signal strength.
 */
public class WifiApAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the view shows no rows before setApList. The list passed in is kept as
     * given, not copied, and must not be null because getCount calls size on it.
     */
    private List<TWifiApInfor> apList = new ArrayList<>();

    public WifiApAdapter(Context context) {
        this.context = context;
    }

    public void setApList(List<TWifiApInfor> apList) {
        this.apList = apList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apList.size();
    }

    @Override
    public Object getItem(int position) {
        return apList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered; a recycled row is simply refilled
            // below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TWifiApInfor ap = apList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(ap.a);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(ap.e + "%");
        return convertView;
    }
}
