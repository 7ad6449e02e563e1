/*
 * Passes the payload of reply frame 20011 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20011. */
public class ReplyMessage20011 extends JsonReplyMessage {

    public ReplyMessage20011(byte[] payload) throws JSONException {
        super(payload);
    }
}
