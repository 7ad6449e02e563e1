/*
 * Passes the payload of reply frame 20003 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20003. */
public class ReplyMessage20003 extends JsonReplyMessage {

    public ReplyMessage20003(byte[] payload) throws JSONException {
        super(payload);
    }
}
