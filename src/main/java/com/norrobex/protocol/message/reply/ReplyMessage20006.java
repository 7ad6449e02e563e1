/*
 * Passes the payload of reply frame 20006 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20006. */
public class ReplyMessage20006 extends JsonReplyMessage {

    public ReplyMessage20006(byte[] payload) throws JSONException {
        super(payload);
    }
}
