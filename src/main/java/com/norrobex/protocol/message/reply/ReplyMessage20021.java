/*
 * Passes the payload of reply frame 20021 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20021. */
public class ReplyMessage20021 extends JsonReplyMessage {

    public ReplyMessage20021(byte[] payload) throws JSONException {
        super(payload);
    }
}
