/*
 * Send-button handler for CommentPanel, reading the input with every space and newline stripped.
 * An empty result disables send, clears the box and shows the bookcommentpager_1 toast. Anything
 * else goes to sendComment, which posts a comment or a reply according to replying.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.Toast;

import com.norrobex.util.ToastUtil;
import com.jb.bdbook.reader.R;

class SendClickListener implements View.OnClickListener {

    final CommentPanel panel;

    SendClickListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onClick(View v) {
        String content = panel.getInputText();
        if (content == null
                || "".equals(content)) {
            panel.sendButton.setEnabled(false);
            // Clearing the field removes the blank characters the user typed, so the box matches
            // the rejected empty content.
            panel.contentEdit.setText(null);
            ToastUtil.show(
                    panel.activity,
                    v.getResources().getString(R.string.bookcommentpager_1),
                    Toast.LENGTH_SHORT);
            return;
        }
        panel.sendComment(content);
    }
}
