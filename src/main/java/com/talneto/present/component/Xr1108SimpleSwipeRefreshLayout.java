/*
 * Extends SwipeRefreshLayout so that a given list, rather than the layout's own child check,
 * decides when the pull gesture may start.
 */
package com.talneto.present.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a list: given the list, it pulls only when the list is at its top.
 */
public class Xr1108SimpleSwipeRefreshLayout extends SwipeRefreshLayout {
    private ListView listView;

    public Xr1108SimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true blocks the pull. canScrollVertically(-1) is true while the list can still
        // scroll up, so a pull starts only at the top.
        return listView != null ? listView.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
