/*
 * Passes the payload of reply frame 20012 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20012. */
public class ReplyMessage20012 extends JsonReplyMessage {

    public ReplyMessage20012(byte[] payload) throws JSONException {
        super(payload);
    }
}
