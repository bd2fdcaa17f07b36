/*
 * Keeps its own list holding only the camera nodes it is given, plus one picked node, and draws
 * each as a single-choice row. A row tap stores the node and redraws, so only that row is checked.
 * The getters report the picked node's id and name, or null before any pick.
 */
package com.talneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talneto.data.Xr1108PlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras whose recordings can be searched; a tap on a row picks that one camera.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled only by setNodes, so it holds cameras only; cleared and refilled on each call.
     */
    public final List<Xr1108PlayNode> nodes = new ArrayList<Xr1108PlayNode>();
    /**
     * setNodes does not reset it, so the getters still report the last pick after the list
     * changes.
     */
    private Xr1108PlayNode selected;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /** Shows the cameras of the list. */
    public void setNodes(List<Xr1108PlayNode> list) {
        // Cleared first so repeated calls don't pile up rows; nodes that are not cameras are
        // dropped.
        nodes.clear();
        for (Xr1108PlayNode node : list) {
            if (node.xrf1108isCamera()) {
                nodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    /** The picked camera's connect params, null before one is picked. */
    public String getSelectedId() {
        return selected == null ? null : selected.xrf1108getDeviceId();
    }

    public String getSelectedName() {
        return selected == null ? null : selected.xrf1108getName();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        final Xr1108PlayNode node = nodes.get(position);
        CheckedTextView text = (CheckedTextView) view;
        text.setText(node.xrf1108getName());
        // Compared by reference: only the very node object picked shows as checked.
        text.setChecked(node == selected);
        // Set on every bind, replacing the listener a recycled view held, so a tap always picks
        // the node now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = node;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
