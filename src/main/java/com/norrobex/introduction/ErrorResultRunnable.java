/*
 * UI-thread handler for CommentPanel requests that ended in an error, chosen by request type. A
 * failed post re-enables send with a failure toast. A failed list load only sets loadFailed for
 * FinishRunnable. A failed applaud reverts the oldest pending item.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.util.ToastUtil;
import com.jb.bdbook.reader.R;

class ErrorResultRunnable implements Runnable {

    final CommentPanel panel;

    final HttpRequest request;

    /**
     * Instantiates a new error result.
     *
     * @param paramPanel   the panel
     * @param paramRequest the request
     */
    ErrorResultRunnable(CommentPanel paramPanel, HttpRequest paramRequest) {
        panel = paramPanel;
        request = paramRequest;
    }

    public void run() {
        switch (request.getRequestType()) {
            case 4572: // 发表评论
                panel.sendButton.setEnabled(true);
                ToastUtil.showResource(panel.activity,
                        R.string.introduction_txt_comment_reply_failure, Toast.LENGTH_SHORT);
                break;
            case 4573: // 获取评论列表
                // FinishRunnable reads this flag and resets it when page 1 failed, to pick the
                // footer text.
                panel.loadFailed = true;
                break;
            case 4574: // 反/点赞
                // The oldest pending item is taken as the failed one: its key's applaud state is
                // toggled back and it leaves the queue. An empty queue skips both the revert and
                // the toast.
                if (panel.pendingItems.size() > 0) {
                    CommentItem item = panel.pendingItems.get(0);
                    panel.adapter.toggleApplaud(item.getKey());
                    panel.pendingItems.remove(0);
                    ToastUtil.showResource(panel.activity,
                            R.string.introduction_txt_comment_applaud_failure, Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }
}
