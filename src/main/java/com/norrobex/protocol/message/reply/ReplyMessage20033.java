/*
 * Passes the payload of reply frame 20033 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20033. */
public class ReplyMessage20033 extends JsonReplyMessage {

    public ReplyMessage20033(byte[] payload) throws JSONException {
        super(payload);
    }
}
