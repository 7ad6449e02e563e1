/*
 * Shared base for screens: it wires taps on the loading view to the screen itself and gives a
 * no-op skin-change hook to override.
 */
package com.norrobex;

import android.app.Activity;
import android.view.View;

import com.jb.bdbook.app.R;

/**
 * Base of the app's screens: the shared loading view and the skin hook.
 */
public class BaseActivity extends Activity {

    /**
     * Call after setContentView. A tap on the layout's loading view (R.id.loading) goes to the
     * screen's own click handling when the screen is a View.OnClickListener.
     */
    protected void initBaseView() {
        View loading = findViewById(R.id.loading);
        // Screens without that view, or without a click handler, are left alone with no error.
        if (loading != null && this instanceof View.OnClickListener) {
            loading.setOnClickListener((View.OnClickListener) this);
        }
    }

    /**
     * Recolours the screen after the skin changed; screens override it for their own views.
     */
    protected void applySkinChanged() {
    }
}
