/*
 * Wraps a BubbleDialog whose content is inflated from a given layout. Callers choose which child
 * views are clickable with setClickIds and learn which one was tapped through a single listener.
 */
package com.talneto.present;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

/**
 * A bubble of choices next to the view that was tapped; tapping one of the registered views
 * reports its id.
 */
public class AlarmPopup extends BubbleDialog {
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    private final View content;
    private OnItemClickListener listener;

    public AlarmPopup(Context context, int layoutRes) {
        super(context);
        // Inflated without a parent, then handed to the bubble as its content.
        content = LayoutInflater.from(context).inflate(layoutRes, null);
        addContentView(content);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each id must name a view in the inflated layout. The listener is read at tap time, so it may
     * be set before or after this call.
     */
    public void setClickIds(int... ids) {
        for (int id : ids) {
            content.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view.getId());
                    }
                }
            });
        }
    }
}
