/*
 * Turns an applaud tap on a panel row into request 4574 for that comment's key, with the panel as
 * callback so the answer comes back to it.
 */
package com.norrobex.introduction;

import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.CommentItem;

/**
 * Sends an applaud (4574, which the server toggles) for a comment the row already shows as
 * changed. The comment waits in panel.pendingItems until the answer, so a refusal or failure can
 * flip the oldest one back.
 */
class PanelApplaudListener implements CommentReplyAdapter.OnApplaudListener {

    final CommentPanel panel;

    PanelApplaudListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onApplaud(CommentItem item) {
        // The item is queued before the request goes out, so it is already waiting when the answer
        // comes; answers are matched to items by order, oldest first.
        panel.pendingItems.add(item);
        HttpRequest request = new HttpRequest(4574);
        request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.addParam("bookid", panel.bookId);
        request.addStringParam("commendkey", item.getKey() + "");
        request.setCallback(panel);
        RequestManager.getInstance().submit(request);
    }
}
