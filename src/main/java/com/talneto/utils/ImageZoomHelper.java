/*
 * attach sets up the view and returns the helper, and the view's touch handling must pass every
 * event to onTouchEvent. fit holds the fitted matrix, matrix holds the current one, and scale is
 * the zoom relative to fit, so 1 means fitted.
 */
package com.talneto.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom on an ImageView through its image matrix. The picture starts fitted to the view; two
 * fingers scale it about their midpoint, from the fit up to MAX_SCALE times it, and one finger moves
 * it while it is zoomed in. zoomEnabled tells whether it is zoomed in now.
 */
public class ImageZoomHelper {
    private static final float MAX_SCALE = 4f;

    public boolean zoomEnabled = false;

    private ImageView view;
    private final Matrix fit = new Matrix();
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float lastDistance;
    private float lastX;
    private float lastY;

    public static ImageZoomHelper attach(ImageView view) {
        ImageZoomHelper helper = new ImageZoomHelper();
        helper.view = view;
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // The view's width and height are read now, so the view must already be laid out;
            // without a drawable, fit stays the identity.
            helper.fit.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        helper.matrix.set(helper.fit);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(helper.matrix);
        return helper;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        if (view == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down moves the picture from where it is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // lastDistance is 0 until a second finger has come down, and this check keeps
                    // that 0 out of the division.
                    if (lastDistance > 0) {
                        // The clamp keeps scale between 1 and MAX_SCALE. For example, at scale 3,
                        // spreading the fingers to twice their distance gives min(4/3, 2), so
                        // scale ends at 4.
                        float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, distance / lastDistance));
                        scale *= factor;
                        matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        // The tolerance absorbs float rounding, and resetting to fit also undoes
                        // any move. For example, at scale 1.2, halving the distance is clamped to
                        // 1/1.2, which gives 1.
                        if (scale <= 1.001f) {
                            scale = 1f;
                            matrix.set(fit);
                        }
                    }
                    lastDistance = distance;
                } else if (zoomEnabled) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        // This is refreshed on every event and is true only while scale is above 1.
        zoomEnabled = scale > 1f;
        view.setImageMatrix(matrix);
        return true;
    }

    public void release() {
        // After this call, every event returns false.
        view = null;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
