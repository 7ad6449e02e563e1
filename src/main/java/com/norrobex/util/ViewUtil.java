/*
 * Sets bitmaps on image views and fades views in.
 */
package com.norrobex.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Small view helpers.
 */
public class ViewUtil {

    public static void setBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    /** Shows the view, fading it in over duration milliseconds. */
    public static void fadeIn(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        // Visibility is set before the animation starts, so a hidden view is drawn going from
        // alpha 0 to 1 instead of staying invisible.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
