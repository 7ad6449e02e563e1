/*
 * Hides an activity's soft keyboard and formats the current time.
 */
package com.norrobex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Soft keyboard and clock helpers.
 */
public class KeyboardUtil {

    /** Hides the soft keyboard of the activity's window; other contexts have no window to ask. */
    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getWindow().getDecorView();
            // The decor view's token identifies the activity's window to the input method manager.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The current time formatted with the pattern, e.g. "yyyyMMddHHmmss". */
    public static String getCurrentTime(String pattern) {
        // A new formatter per call means threads never share one SimpleDateFormat, and Locale.US
        // keeps the digits ASCII whatever the device's language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
