/*
 * Builds a horizontal, vertically centred bar in code: a back button, then the title text. The
 * back button closes only the activity given to setActivity; until then a tap does nothing.
 */
package com.norrobex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.bdbook.app.R;

/**
 * A screen's title bar: a back button that closes the activity, and the title.
 */
public class TopView extends LinearLayout {

    private final Button backButton;
    private final TextView titleText;
    private Activity activity;

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        backButton.setText(R.string.topview_back);
        backButton.setOnClickListener(v -> {
            if (activity != null) {
                activity.finish();
            }
        });
        addView(backButton);
        titleText = new TextView(context);
        // setTextSize with a bare number uses sp, so the title follows the user's font size
        // setting.
        titleText.setTextSize(18);
        addView(titleText);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    /** The activity the back button closes. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * titleColor is used for the back button's text as well as for the title.
     */
    public void setColors(int barColor, int titleColor) {
        setBackgroundColor(barColor);
        titleText.setTextColor(titleColor);
        backButton.setTextColor(titleColor);
    }
}
