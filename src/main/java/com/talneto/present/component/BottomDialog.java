/*
 * A Dialog that, when it is given a content view, spans the display width, sits at the bottom of
 * the window and closes on outside touches.
 */
package com.talneto.present.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog extends Dialog implements View.OnClickListener {
    public View contentView = null;
    public int windowWidth;
    public int extraInt;
    int spare;
    public Context context;
    public LayoutInflater inflater;

    public BottomDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    public BottomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BottomDialog(Context context, int style, View view) {
        super(context, style);
        this.context = context;
        this.contentView = view;
    }

    public BottomDialog(Context context, int style, View view, int width) {
        super(context, style);
        this.context = context;
        this.contentView = view;
        this.windowWidth = width;
    }

    public BottomDialog(Context context, int style, int width) {
        super(context, style);
        this.context = context;
        this.windowWidth = width;
    }

    /**
     * The click handler is empty, so clicks on views wired to this listener do nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything here depends on contentView: a dialog built without one gets no layout
        // changes and no outside-touch dismissal from this method. A width passed to a constructor
        // is replaced here by the display width.
        if (contentView != null) {
            setContentView(contentView);
            // 获得窗体的宽
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            this.windowWidth = wm.getDefaultDisplay().getWidth();
            Window window = getWindow();
            // 设置窗体与屏幕右边距离为0像素
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = windowWidth;
            // x and y are offsets from the edge chosen by BOTTOM gravity, and the new attributes
            // take effect through onWindowAttributesChanged.
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(params);
            // 设置点击外围解散
            setCanceledOnTouchOutside(true);
        }
    }
}
