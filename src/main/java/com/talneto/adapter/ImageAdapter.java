/*
 * Binds thumbnails of local files to grid cells sized from the screen, and tracks a select mode
 * with one boolean mark per file. A long press or setSelectMode turns the mode on; the boxes write
 * marks straight into selectedItems by position, and turning the mode off clears them. getView
 * registers this adapter as the grid's long-click listener on every bind, so the owner needs no
 * other setup for the long press.
 */
package com.talneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneto.data.DevThumbnailInfo;
import com.ts.cctv.viewer.R;

import java.util.Arrays;
import java.util.List;

/**
 * The cells of the local files grid: each file's thumbnail (snapshot, the record picture for a
 * video without one) and its name (ip). In select mode each cell has a box that marks it in
 * selectedItems, which is indexed like the list. A long press on a cell turns select mode on and
 * marks that cell.
 */
public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {
    /**
     * Its length is fixed at the file count given to the constructor.
     */
    public boolean[] selectedItems;
    /** Set by ImageXr1108Resource when it comes back to the screen, before it redraws the grid. */
    public boolean needRefresh = false;

    private final Context context;
    private final List<DevThumbnailInfo> files;
    private final int thumbSize;
    /**
     * Starts off; turned on by onItemLongClick or setSelectMode.
     */
    private boolean selectMode = false;

    public ImageAdapter(Context context, List<DevThumbnailInfo> files, int screenWidth, int screenHeight) {
        this.context = context;
        this.files = files;
        selectedItems = new boolean[files.size()];
        // Three cells a row across the narrower side of the screen.
        thumbSize = Math.min(screenWidth, screenHeight) / 3;
    }

    /** Turning select mode off also clears the marks. */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Only switching off clears the marks; switching on keeps the ones already set.
        if (!selectMode) {
            Arrays.fill(selectedItems, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Does the same as setSelectMode.
     */
    public void setSelectable(boolean selectable) {
        setSelectMode(selectable);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ((AdapterView<?>) parent).setOnItemLongClickListener(this);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_xr1108_image_item, parent, false);
            // The height is set only when a cell is inflated; recycled cells keep it, so every
            // thumbnail is thumbSize high, for example 360 px on a 1080 by 1920 screen.
            convertView.findViewById(R.id.imgxrid1108thumb).getLayoutParams().height = thumbSize;
        }
        DevThumbnailInfo info = files.get(position);
        ((ImageView) convertView.findViewById(R.id.imgxrid1108thumb)).setImageBitmap(info.snapshot);
        ((TextView) convertView.findViewById(R.id.tvxrid1108name)).setText(info.ip);
        final CheckBox mark = convertView.findViewById(R.id.cbxrid1108mark);
        // GONE outside select mode, so the cell takes no room for it.
        mark.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        mark.setChecked(selectedItems[position]);
        // Replaced on every bind so a recycled box writes to this position's mark; it is a click
        // listener, so the setChecked above does not fire it.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems[position] = mark.isChecked();
            }
        });
        return convertView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the mode on and marks the pressed cell, keeping the other marks; returning true
        // tells the grid the press was handled.
        selectMode = true;
        selectedItems[position] = true;
        notifyDataSetChanged();
        return true;
    }
}
