/*
 * Binds one day's schedule rows to a recycler list: each row shows its span as hh:mm-hh:mm and
 * four boxes for the motion, analysis, input alarm and general triggers. The time area and every
 * box are registered as child click targets, so the list's owner handles the edits.
 */
package com.talneto.adapter;

import app.view.list.adapter.base.RecyclerAdapter;

import com.talneto.data.json.Xr1108VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean;
import com.ts.cctv.viewer.R;

import java.util.List;
import java.util.Locale;

/**
 * The rows of one day of a recording plan: the time span (seconds of the day) and the four
 * triggers. Clicks on the time and on each trigger go to the child click listener.
 */
public class VideoPlanAdapter extends RecyclerAdapter<ScheduleBean> {
    public VideoPlanAdapter(int layoutRes) {
        super(layoutRes);
    }

    /** Shows the list itself, so that changes to the rows change the plan. */
    public void updateSchedule(List<ScheduleBean> schedule) {
        setNewData(schedule);
    }

    /** "hh:mm-hh:mm" of a span given in seconds of the day. */
    public static String timeSpan(int start, int end) {
        // Hours are seconds / 3600 and minutes the remainder / 60; seconds are dropped, so start
        // 30600 and end 64800 give "08:30-18:00".
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", start / 3600, start % 3600 / 60, end / 3600, end % 3600 / 60);
    }

    @Override
    protected void convert(ViewHolder holder, ScheduleBean item) {
        // Only a flag equal to 1 shows checked; any other value shows unchecked.
        holder.setText(R.id.tvxrid1108time, timeSpan(item.getStart_time(), item.getEnd_time()))
                .setChecked(R.id.cbxrid1108motion, item.getEna_motion() == 1)
                .setChecked(R.id.cbxrid1108analy, item.getEna_analyalarm() == 1)
                .setChecked(R.id.cbxrid1108alarm, item.getEna_inputalarm() == 1)
                .setChecked(R.id.cbxrid1108general, item.getEna_general() == 1)
                .addOnClickListener(R.id.llxrid1108time)
                .addOnClickListener(R.id.cbxrid1108motion)
                .addOnClickListener(R.id.cbxrid1108analy)
                .addOnClickListener(R.id.cbxrid1108alarm)
                .addOnClickListener(R.id.cbxrid1108general);
    }
}
