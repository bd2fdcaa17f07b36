/*
 * Draws one circle per page, evenly spaced and centred horizontally, with the current one in a
 * different colour; setPages changes both numbers and redraws.
 */
package com.talneto.present.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's filled.
 */
public class Xr1108PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at one page, so a dot shows before setPages is called.
     */
    private int count = 1;
    private int current;

    public Xr1108PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, centres are one height apart, and x is the first
        // centre. For height 40, width 200 and 3 pages: r is 10, step is 40, x is 60, and the
        // centres are at 60, 100 and 140.
        float r = getHeight() / 4f, step = r * 4, x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFF8F00 : 0xFF9E9E9E);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
