/*
 * Passes the payload of reply frame 20022 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20022. */
public class ReplyMessage20022 extends JsonReplyMessage {

    public ReplyMessage20022(byte[] payload) throws JSONException {
        super(payload);
    }
}
