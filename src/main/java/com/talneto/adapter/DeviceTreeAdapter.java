/*
 * Draws a flat list of tree nodes: DVR rows carry a "+" or "-" mark, and camera rows under a DVR
 * are indented. It keeps a start view enabled only while some camera's selectState is 1. Ticking a
 * box writes selectState straight onto the node, then rechecks the start view. The settings button
 * starts ModifyXr1108Device for a result, passing the node's index in the application's raw node
 * list. setStartView has to be called before setNodes, because updateStart enables startView on
 * every call.
 */
package com.talneto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talneto.activity.ModifyXr1108Device;
import com.talneto.activity.Xr1108Application;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.utils.DisplayUtils;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

import sdk.common.constants.AppConstants;

/**
 * The device tree to pick cameras from: DVRs (with their open or closed mark) and cameras, the
 * cameras of a DVR indented under it, each with its online state and, when several may be picked,
 * a box that ticks it, and a button that opens its settings. The start view is enabled while a
 * camera is ticked.
 */
public class DeviceTreeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * When true, the tick boxes are hidden and no camera can be ticked from this list.
     */
    private final boolean singleSelect;
    /**
     * Keeps the caller's list, so ticks change the caller's node objects.
     */
    private List<Xr1108PlayNode> nodes = new ArrayList<>();
    private TextView startView;

    public DeviceTreeAdapter(Context context, boolean singleSelect) {
        this.context = context;
        this.singleSelect = singleSelect;
    }

    public void setNodes(List<Xr1108PlayNode> nodes) {
        this.nodes = nodes;
        updateStart();
        notifyDataSetChanged();
    }

    public void setStartView(TextView startView) {
        this.startView = startView;
        updateStart();
    }

    /**
     * Scans every node on each call: enabled when any camera has selectState 1; DVR values are
     * ignored.
     */
    private void updateStart() {
        boolean any = false;
        for (Xr1108PlayNode node : nodes) {
            // |= keeps true once set; the loop does not stop early.
            any |= node.xrf1108isCamera() && node.xrf1108selectState == 1;
        }
        startView.setEnabled(any);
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
            view = LayoutInflater.from(context).inflate(R.layout.lay_xr1108_item_device3, parent, false);
        }
        final Xr1108PlayNode node = nodes.get(position);
        TextView name = view.findViewById(R.id.tvxrid1108name);
        TextView state = view.findViewById(R.id.tvxrid1108state);
        CheckBox check = view.findViewById(R.id.cbxrid1108select);
        // DVR rows show "- " when xrf1108isExanble is true and "+ " otherwise; cameras show no
        // mark.
        name.setText((node.xrf1108IsDvr() ? (node.xrf1108isExanble ? "- " : "+ ") : "") + node.xrf1108getName());
        // Only cameras whose parent is a DVR get a 24 dp indent; every other row is reset to 0
        // because views are recycled.
        name.setPadding(node.xrf1108isCamera() && node.xrf1108parentIsDvr ? DisplayUtils.dpToPx(context, 24) : 0, 0, 0, 0);
        state.setText(node.xrf1108isOnline() ? R.string.xrs1108online : R.string.camera_xrs1108offline);
        // The box is GONE for DVRs and in single-select mode.
        check.setVisibility(node.xrf1108isCamera() && !singleSelect ? View.VISIBLE : View.GONE);
        // Set from the node on every bind, so a recycled box shows this node's state, not the last
        // one's.
        check.setChecked(node.xrf1108selectState == 1);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                node.xrf1108selectState = ((CheckBox) v).isChecked() ? 1 : 0;
                updateStart();
            }
        });
        view.findViewById(R.id.btnxrid1108setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up in the application's raw list, not this adapter's, and
                // sent as a string; a node missing from that list sends "-1".
                Xr1108Application app = (Xr1108Application) context.getApplicationContext();
                ((Activity) context).startActivityForResult(new Intent(context, ModifyXr1108Device.class)
                        .putExtra("position", String.valueOf(app.getRawPlayNodes().indexOf(node)))
                        .putExtra("iConnMode", node.node.iConnMode)
                        .putExtra("iChNo", node.xrf1108dev_ch_no), AppConstants.REQUEST_MODIFY);
            }
        });
        return view;
    }
}
