/*
 * Adds a pull-to-refresh header to a ListView by resizing a header TextView during a drag.
 * onTouchEvent tracks a pull only when the first row is visible and no refresh is running, and
 * grows the header by half the pulled distance. On release it either locks the header at
 * refreshHeight and calls the listener, or collapses it. refreshing stays true until
 * onRefreshComplete, which blocks new pulls and keeps the header open meanwhile.
 */
package com.talneto.present.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.cctv.viewer.R;

/**
 * A list with a pull-to-refresh header (list position 0): pulling down from the top by more than
 * the header's height and letting go calls the refresh listener; onRefreshComplete hides it.
 */
public class Xr1108PullListView extends ListView {
    public interface PullListener {
        void onRefresh();
    }

    private final TextView header;
    private final int refreshHeight;
    private PullListener listener;
    private float downY = -1;
    private boolean refreshing;

    public Xr1108PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 144 at a density of 3.
        refreshHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.pull_xrs1108refresh);
        // The header starts with zero height, so it stays hidden until pulled.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Sets the adapter under the pull header, which takes no clicks. */
    public void attachAdapter(ListAdapter adapter) {
        // The header is added before setAdapter, so it is row 0.
        addHeaderView(header, null, false);
        setAdapter(adapter);
    }

    public void setOnRefreshListener(PullListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText(R.string.pull_xrs1108refresh);
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A downY of -1 means no pull is tracked for this gesture.
                downY = getFirstVisiblePosition() == 0 && !refreshing ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0) {
                    // The cast applies to the larger value and integer halving follows: a 200px
                    // drag gives a 100px header, and an upward drag gives 0.
                    setHeaderHeight((int) Math.max(0, event.getY() - downY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh needs a header at least refreshHeight tall, which means a drag of
                // twice that distance, 96dp. Without a listener the header just collapses.
                if (downY >= 0 && header.getLayoutParams().height >= refreshHeight && listener != null) {
                    refreshing = true;
                    header.setText(R.string.refreshing_xrs1108);
                    setHeaderHeight(refreshHeight);
                    listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                downY = -1;
                break;
        }
        // Events always reach ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(event);
    }
}
