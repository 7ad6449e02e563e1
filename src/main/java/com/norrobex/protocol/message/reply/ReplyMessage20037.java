/*
 * Passes the payload of reply frame 20037 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20037. */
public class ReplyMessage20037 extends JsonReplyMessage {

    public ReplyMessage20037(byte[] payload) throws JSONException {
        super(payload);
    }
}
