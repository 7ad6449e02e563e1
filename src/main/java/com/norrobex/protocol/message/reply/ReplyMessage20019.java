/*
 * Passes the payload of reply frame 20019 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20019. */
public class ReplyMessage20019 extends JsonReplyMessage {

    public ReplyMessage20019(byte[] payload) throws JSONException {
        super(payload);
    }
}
