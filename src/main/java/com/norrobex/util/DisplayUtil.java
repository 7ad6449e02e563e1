/*
 * Converts dp values to pixels at the display density of the given context.
 */
package com.norrobex.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

    /** dp to whole pixels at the screen's density, rounded. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
