/*
 * Passes the payload of reply frame 20036 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20036. */
public class ReplyMessage20036 extends JsonReplyMessage {

    public ReplyMessage20036(byte[] payload) throws JSONException {
        super(payload);
    }
}
