/*
 * Hides the reply screen's input bar, with the out animation, when the refresh layout enters
 * BOTTOM, and hides the keyboard then. Every other new state shows the bar with the in animation,
 * so that animation plays on each such change.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.util.KeyboardUtil;
import jb.activity.mbook.widget.SwipeRefreshLayout;

class CommentRefreshStateListener implements SwipeRefreshLayout.OnStateChangedListener {

    final CommentReplyActivity activity;

    CommentRefreshStateListener(CommentReplyActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onStateChanged(SwipeRefreshLayout srf, SwipeRefreshLayout.State oldState, SwipeRefreshLayout.State newState) {
        switch (newState){
            case BOTTOM:
                activity.inputBar.startAnimation(activity.outAnimation);
                activity.inputBar.setVisibility(View.GONE);
                KeyboardUtil.hideSoftInput(activity.context);
                break;
            default:
                activity.inputBar.setVisibility(View.VISIBLE);
                activity.inputBar.startAnimation(activity.inAnimation);
                break;
        }
    }
}
