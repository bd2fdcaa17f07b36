/*
 * Each row shows one alarm output, numbered from 1, with a state label chosen by its enable value.
 */
package com.talneto.adapter;

import com.talneto.data.json.Xr1108AlarmOutput;
import com.ts.cctv.viewer.R;

import app.view.list.adapter.base.RecyclerAdapter;

/**
 * The device's alarm outputs, each with its state: close, auto or open.
 */
public class AlarmOutputAdapter extends RecyclerAdapter<Xr1108AlarmOutput.ValueBean.ChannelsBean> {
    /**
     * Indexed by the enable value: 0 close, 1 auto, 2 open.
     */
    private static final int[] STATES = {R.string.alarm_xrs1108out_close, R.string.alarm_xrs1108out_auto, R.string.alarm_xrs1108out_open};

    public AlarmOutputAdapter(int layoutRes) {
        super(layoutRes);
    }

    @Override
    protected void convert(ViewHolder holder, Xr1108AlarmOutput.ValueBean.ChannelsBean item) {
        // Enable values outside 0 to 2 show an empty state instead of throwing.
        String state = item.getEnable() >= 0 && item.getEnable() < STATES.length ? holder.itemView.getContext().getString(STATES[item.getEnable()]) : "";
        // Channels start at 0, so channel 0 shows as output 1.
        holder.setText(R.id.tvxrid1108alarm_out, holder.itemView.getContext().getString(R.string.alarm_xrs1108out, item.getChannel() + 1) + "\n" + state);
    }
}
