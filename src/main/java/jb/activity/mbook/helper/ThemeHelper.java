/*
 * Reads the skin colours on each call, so calling it again after a skin change recolours the
 * screen.
 */
package jb.activity.mbook.helper;

import android.app.Activity;

import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinUtil;

/**
 * Applies the current skin to a screen's window and title bar.
 */
public class ThemeHelper {

    public static void applyTheme(Activity activity, TopView topView) {
        // The status bar gets the same colour as the title bar background.
        activity.getWindow().setStatusBarColor(SkinUtil.getTopBarColor(activity));
        topView.setColors(SkinUtil.getTopBarColor(activity), SkinUtil.getTopTitleColor(activity));
    }
}
