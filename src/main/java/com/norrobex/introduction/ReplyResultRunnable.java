/*
 * Error handler for CommentReplyActivity's requests. A failed post re-enables send with a failure
 * toast, and a failed list load sets the activity's loadFailed flag with no toast. A failed
 * applaud rolls back the single shown comment, restores its button and shows the applaud-failure
 * toast.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.util.ToastUtil;
import com.jb.bdbook.reader.R;

class ReplyResultRunnable implements Runnable {

    final CommentReplyActivity activity;

    final HttpRequest request;

    /**
     * Instantiates a new reply result runnable.
     *
     * @param aActivity      the activity
     * @param param_Request the request
     */
    ReplyResultRunnable(CommentReplyActivity aActivity, HttpRequest param_Request) {
        activity = aActivity;
        request = param_Request;
    }

    public void run() {
        switch (request.getRequestType()) {
            case 4572:
                activity.sendButton.setEnabled(true);
                ToastUtil.showResource(activity.context,
                        R.string.introduction_txt_comment_reply_failure, Toast.LENGTH_SHORT);
                break;

            case 4573:
                activity.loadFailed = true;
                break;

            case 4574:
                // Example: a count of 3 becomes 2 and shows "2"; a count of 1 becomes 0 and shows
                // the plain applaud label.
                activity.comment.setApplaudState(CommentItem.NOT_APPLAUDED);
                activity.comment.setApplaudCount(activity.comment.getApplaudCount() - 1);
                activity.applaudButton.setText(activity.comment.getApplaudCount() == 0 ? activity
                        .getString(R.string.introduction_txt_comment_applaud)
                        : activity.comment.getApplaudCount() + "");
                activity.applaudButton.setEnabled(true);
                ToastUtil.showResource(activity.context,
                        R.string.introduction_txt_comment_applaud_failure, Toast.LENGTH_SHORT);
            default:
                break;
        }
    }
}
