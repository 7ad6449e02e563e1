/*
 * A padded TextView for one label; it remembers the label string and takes its colours from a
 * LabelStyles.Style.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import jb.activity.mbook.label.LabelStyles;

/**
 * One keyword label, in the colours of its style.
 */
public class LabelItemView extends TextView {

    private String label;

    public LabelItemView(Context context) {
        super(context);
        // 6 dp is converted at the device density, and vertical padding is half of it by integer
        // division, e.g. at density 1.5, 9 px at the sides and 4 px above and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public void setStyle(LabelStyles.Style style) {
        setTextColor(style.textColor);
        setBackgroundColor(style.backgroundColor);
    }

    public void setLabel(String label) {
        // The string is kept so getLabel returns exactly what was set, not the view's CharSequence
        // text.
        this.label = label;
        setText(label);
    }

    public String getLabel() {
        return label;
    }
}
