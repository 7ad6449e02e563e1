/*
 * Passes the payload of reply frame 20004 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20004. */
public class ReplyMessage20004 extends JsonReplyMessage {

    public ReplyMessage20004(byte[] payload) throws JSONException {
        super(payload);
    }
}
