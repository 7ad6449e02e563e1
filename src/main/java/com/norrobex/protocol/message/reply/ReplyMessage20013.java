/*
 * Passes the payload of reply frame 20013 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20013. */
public class ReplyMessage20013 extends JsonReplyMessage {

    public ReplyMessage20013(byte[] payload) throws JSONException {
        super(payload);
    }
}
