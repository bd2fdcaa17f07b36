// Stand-in for the HappyBubble library's bubble layout: a frame drawn as a rounded bubble with a
// pointer ("look") on one side, towards the view it belongs to.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lookLength = 20;
    private int lookWidth = 16;
    private int radius = 8;
    /** The pointer is at the bottom (the bubble above its view) or at the top. */
    boolean lookDown = true;

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
        updatePadding();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setShadowColor(int color) {
        paint.setShadowLayer(4, 0, 0, color);
        invalidate();
    }

    public void setLookLength(int length) {
        lookLength = length;
        updatePadding();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        this.radius = radius;
        updatePadding();
    }

    void updatePadding() {
        setPadding(radius, radius + (lookDown ? 0 : lookLength), radius, radius + (lookDown ? lookLength : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), top = lookDown ? 0 : lookLength, bottom = lookDown ? h - lookLength : h;
        canvas.drawRoundRect(new RectF(0, top, w, bottom), radius, radius, paint);
        Path look = new Path();
        look.moveTo(w / 2 - lookWidth / 2f, lookDown ? bottom : top);
        look.lineTo(w / 2, lookDown ? h : 0);
        look.lineTo(w / 2 + lookWidth / 2f, lookDown ? bottom : top);
        look.close();
        canvas.drawPath(look, paint);
    }
}
