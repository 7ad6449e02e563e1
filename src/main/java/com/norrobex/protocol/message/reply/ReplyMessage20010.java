/*
 * Passes the payload of reply frame 20010 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20010. */
public class ReplyMessage20010 extends JsonReplyMessage {

    public ReplyMessage20010(byte[] payload) throws JSONException {
        super(payload);
    }
}
