/*
 * Passes the payload of reply frame 20018 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20018. */
public class ReplyMessage20018 extends JsonReplyMessage {

    public ReplyMessage20018(byte[] payload) throws JSONException {
        super(payload);
    }
}
