/*
 * Shows toasts; every overload ends in show with text and duration, which builds the toast and
 * shows it at once.
 */
package com.norrobex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts from text or a string resource.
 */
public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The resource id is resolved with the given context, and the toast is always short.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showResource(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    /**
     * Behaves exactly like show with text alone.
     */
    public static void showMessage(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
