/*
 * Passes the payload of reply frame 20007 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20007. */
public class ReplyMessage20007 extends JsonReplyMessage {

    public ReplyMessage20007(byte[] payload) throws JSONException {
        super(payload);
    }
}
