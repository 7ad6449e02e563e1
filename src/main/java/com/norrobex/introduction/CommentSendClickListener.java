/*
 * Send-button handler for the reply screen. Empty input disables send, clears the box and shows
 * the bookcommentpager_1 toast; any other input goes to activity.sendComment.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.Toast;

import com.norrobex.util.ToastUtil;
import com.jb.bdbook.reader.R;

class CommentSendClickListener implements View.OnClickListener {

    final CommentReplyActivity activity;

    CommentSendClickListener(CommentReplyActivity argActivity) {
        activity = argActivity;
    }

    @Override
    public void onClick(View v) {
        String txt = activity.getInputText();
        // Null or empty text never reaches sendComment, and clearing the field drops any leftover
        // characters the user typed.
        if (txt == null
                || "".equals(txt)) {
            activity.sendButton.setEnabled(false);
            activity.contentEdit.setText(null);
            ToastUtil.show(activity.context,
                    activity.getString(R.string.bookcommentpager_1), Toast.LENGTH_SHORT);
            return;
        }
        activity.sendComment(txt);
    }
}
