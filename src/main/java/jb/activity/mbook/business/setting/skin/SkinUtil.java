/*
 * Every value is read from colour resources on each call, so the skin follows the app's resources
 * and the current configuration rather than any state kept here.
 */
package jb.activity.mbook.business.setting.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jb.bdbook.app.R;

/**
 * The current skin's colours and backgrounds.
 */
public class SkinUtil {

    public static int getTopBarColor(Context context) {
        return context.getResources().getColor(R.color.skin_top_bar);
    }

    public static int getTopTitleColor(Context context) {
        return context.getResources().getColor(R.color.skin_top_title);
    }

    /** The reading-experience header: a gradient between the skin's two header colours. */
    public static Drawable getExperienceBackground(Context context) {
        // The start colour comes first in the array, so it is the first colour of the gradient.
        int[] colors = {context.getResources().getColor(R.color.skin_experience_start),
                context.getResources().getColor(R.color.skin_experience_end)};
        // TR_BL runs from top-right to bottom-left, so the start colour sits in the top-right
        // corner; each call builds a new drawable, so a caller can change its copy without
        // touching others.
        return new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
    }
}
