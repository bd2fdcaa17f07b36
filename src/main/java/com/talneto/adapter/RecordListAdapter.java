/*
 * Shows record files in two-line rows: the start date and time with the end time of day on the
 * first line, the file name and its size in kilobytes on the second.
 */
package com.talneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.Source.TVideoFile;

import java.util.List;

/**
 * Record files of a device: each one's start and end time, then its name and size.
 */
public class RecordListAdapter extends BaseAdapter {
    private final Context context;
    private final List<TVideoFile> files;

    public RecordListAdapter(Context context, List<TVideoFile> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Uses the platform's two-line row layout, whose text1 and text2 take the two lines below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Only the start carries a date, so a file that runs past midnight shows an end earlier
        // than its start; the size is divided by 1024 as an integer, so 1500 bytes shows as 1 KB
        // and anything under 1024 as 0 KB.
        TVideoFile file = files.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.format("%d-%02d-%02d %02d:%02d:%02d - %02d:%02d:%02d",
                file.syear, file.smonth, file.sday, file.shour, file.sminute, file.ssecond, file.ehour, file.eminute, file.esecond));
        ((TextView) view.findViewById(android.R.id.text2)).setText(file.FileName + "  " + file.nFileSize / 1024 + " KB");
        return view;
    }
}
