/*
 * Every method ends in one short Toast. The int variants look the text up as a string resource
 * through the given context; the String variants show the text as it is. All the other names
 * forward to these two show methods.
 */
package com.talneto.data;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; the callers name the same toast in several ways.
 */
public class ToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the resource with getString before showing, so an unknown id throws there rather
     * than in the toast.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showTextToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }
}
