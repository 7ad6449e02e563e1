/*
 * Leaves reply mode in a CommentPanel by swapping the cancel button back to send, restoring the
 * default hint and hiding the keyboard.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.util.KeyboardUtil;
import com.jb.bdbook.reader.R;

class CancelClickListener implements View.OnClickListener {

    final CommentPanel panel;

    CancelClickListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onClick(View v) {
        panel.cancelButton.setVisibility(View.GONE);
        panel.sendButton.setVisibility(View.VISIBLE);
        // With replying false, sendComment no longer attaches commendkey and commentid, so the
        // next send posts a top-level comment.
        panel.replying = false;
        panel.contentEdit.setHint(R.string.introduction_textHint_content);
        KeyboardUtil.hideSoftInput(panel.activity);
    }
}
