/*
 * Moves the panel's input bar out while the list loads more at the bottom, and back in for every
 * other refresh-layout state.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.util.KeyboardUtil;
import jb.activity.mbook.widget.SwipeRefreshLayout;

/** The panel's counterpart of CommentRefreshStateListener. */
class PanelStateListener implements SwipeRefreshLayout.OnStateChangedListener {

    final CommentPanel panel;

    PanelStateListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onStateChanged(SwipeRefreshLayout srf, SwipeRefreshLayout.State oldState, SwipeRefreshLayout.State newState) {
        // Loading more at the bottom hides the input bar and the keyboard; any other state shows
        // the bar again.
        switch (newState) {
            case BOTTOM:
                // The out animation starts before the bar is hidden so it plays on the leaving
                // bar.
                panel.inputBar.startAnimation(panel.outAnimation);
                panel.inputBar.setVisibility(View.GONE);
                KeyboardUtil.hideSoftInput(panel.activity);
                break;
            default:
                // The bar is made visible first so the in animation has a view to show; this runs
                // on every state other than BOTTOM, so the animation replays on each such change.
                panel.inputBar.setVisibility(View.VISIBLE);
                panel.inputBar.startAnimation(panel.inAnimation);
                break;
        }
    }
}
