/*
 * Handles CommentPanel's no-network callback on the UI thread. The net_error_tip toast always
 * shows. Posts get their send button back, and applaud requests revert and drop the oldest pending
 * item. List loads do not set loadFailed here.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.util.ToastUtil;
import com.jb.bdbook.reader.R;

class NetErrorRunnable implements Runnable {

    final CommentPanel panel;

    final HttpRequest request;

    NetErrorRunnable(CommentPanel paramPanel, HttpRequest paramRequest) {
        panel = paramPanel;
        request = paramRequest;
    }

    @Override
    public void run() {
        ToastUtil.showResource(panel.activity, R.string.net_error_tip, Toast.LENGTH_SHORT);
        switch (request.getRequestType()) {
            case 4572:
                panel.sendButton.setEnabled(true);
                break;
            case 4574:
                if (panel.pendingItems.size() > 0) {
                    CommentItem item = panel.pendingItems.get(0);
                    panel.adapter.toggleApplaud(item.getKey());
                    panel.pendingItems.remove(0);
                }
                break;
            default:
                break;
        }
    }
}
