/*
 * Chains two animations on a comment button: when the first one ends, the adapter's resetAnimation
 * is started on the same button. Repeat and start events are ignored.
 */
package com.norrobex.introduction;

import android.view.animation.Animation;
import android.widget.Button;

/**Animation listener*/
class ButtonAnimationListener implements Animation.AnimationListener {

    final CommentReplyAdapter adapter;

    final Button button;

    ButtonAnimationListener(CommentReplyAdapter argAdapter, Button b) {
        adapter = argAdapter;
        button = b;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        button.startAnimation(adapter.resetAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
