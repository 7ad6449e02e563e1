/*
 * Passes the payload of reply frame 20015 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20015. */
public class ReplyMessage20015 extends JsonReplyMessage {

    public ReplyMessage20015(byte[] payload) throws JSONException {
        super(payload);
    }
}
