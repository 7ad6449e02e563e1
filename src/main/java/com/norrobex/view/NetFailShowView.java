/*
 * A centred retry message whose tap is forwarded to an OnRetryListener.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jb.bdbook.app.R;

/**
 * Shown when a page could not load: a tap asks the retry listener to try again.
 */
public class NetFailShowView extends TextView {

    public interface OnRetryListener {
        /**
         * view is this NetFailShowView, the view that was tapped.
         */
        void tryAgainClickListener(View view);
    }

    public NetFailShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.net_fail_retry);
    }

    public void setOnRetryListener(final OnRetryListener listener) {
        // This replaces any click listener set earlier; until it is called, a tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.tryAgainClickListener(view);
            }
        });
    }
}
