/*
 * Undoes reply-screen state after a request fails. It always shows the net_error_tip toast first.
 * A post request (4572) gets its send button back. An applaud request (4574) has the applaud
 * reverted on the single comment the activity shows. Other request types only get the toast.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.util.ToastUtil;
import com.jb.bdbook.reader.R;

class ApplaudResultRunnable implements Runnable {

    final CommentReplyActivity activity;

    final HttpRequest request;

    ApplaudResultRunnable(CommentReplyActivity aActivity, HttpRequest param_Request) {
        activity = aActivity;
        request = param_Request;
    }

    public void run() {
        ToastUtil.showResource(activity.context, R.string.net_error_tip, Toast.LENGTH_SHORT);
        switch (request.getRequestType()) {
            case 4572:
                activity.sendButton.setEnabled(true);
                break;

            case 4574:
                // Rolls the local applaud back: the comment is marked not applauded and its count
                // drops by one, e.g. 5 becomes 4. A count of 0 shows the plain applaud label
                // instead of "0".
                activity.comment.setApplaudState(CommentItem.NOT_APPLAUDED);
                activity.comment.setApplaudCount(activity.comment.getApplaudCount() - 1);
                activity.applaudButton.setText(activity.comment.getApplaudCount() == 0 ? activity
                        .getString(R.string.introduction_txt_comment_applaud)
                        : activity.comment.getApplaudCount() + "");
                // Re-enabled so the user can applaud again.
                activity.applaudButton.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
