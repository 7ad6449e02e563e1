/*
 * Passes the payload of reply frame 20005 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20005. */
public class ReplyMessage20005 extends JsonReplyMessage {

    public ReplyMessage20005(byte[] payload) throws JSONException {
        super(payload);
    }
}
