/*
 * Switches the panel into reply mode for a tapped comment by setting its replying flag, the key
 * and id of the comment being answered and a hint naming the author. The box takes focus and send
 * gives way to cancel; CommentTextWatcher swaps them back as text comes and goes.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.protocol.data.CommentItem;
import com.jb.bdbook.reader.R;

/**
 * Puts the panel in reply mode for a comment: its key and id go with the next send, the hint
 * names its author, and cancel takes send's place until the user types (CommentTextWatcher).
 */
class PanelReplyListener implements CommentReplyAdapter.OnReplyListener {

    final CommentPanel panel;

    PanelReplyListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onReply(CommentItem item) {
        panel.replying = true;
        panel.commendKey = item.getKey();
        panel.commentId = item.getId();
        panel.contentEdit.setHint(panel.activity.getString(R.string.comment_reply_hint, item.getUserName()));
        panel.contentEdit.requestFocus();
        // Send is hidden even if the box already holds text; it only returns when the text next
        // changes.
        panel.sendButton.setVisibility(View.GONE);
        panel.cancelButton.setVisibility(View.VISIBLE);
    }
}
