/*
 * Passes the payload of reply frame 20029 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20029. */
public class ReplyMessage20029 extends JsonReplyMessage {

    public ReplyMessage20029(byte[] payload) throws JSONException {
        super(payload);
    }
}
