/*
 * Opens CommentReplyActivity for a tapped comment, passing the panel's book id, book flag and the
 * comment as JSON text, and starts it for a result so the panel's activity hears of an applaud
 * made there.
 */
package com.norrobex.introduction;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrobex.protocol.data.CommentItem;

/** A tap on a comment opens its reply screen; the footer row is not a comment. */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

    final CommentPanel panel;

    CommentItemClickListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The list's positions include its footer, whose item is not a CommentItem, so this type
        // check is what keeps a footer tap from opening anything.
        if (item instanceof CommentItem) {
            Intent intent = new Intent(panel.activity, CommentReplyActivity.class);
            intent.putExtra(CommentReplyActivity.EXTRA_BOOK_ID, panel.bookId);
            intent.putExtra(CommentReplyActivity.EXTRA_CM_BOOK, panel.cmBook);
            intent.putExtra(CommentReplyActivity.EXTRA_COMMENT, ((CommentItem) item).toJson());
            panel.activity.startActivityForResult(intent, CommentReplyActivity.REQUEST_REPLY);
        }
    }
}
