/*
 * Converts dp to pixels; for example, with density 2.75, 10 dp gives 27.5, which rounds to 28.
 */
package com.talneto.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
