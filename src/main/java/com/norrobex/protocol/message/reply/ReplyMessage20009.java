/*
 * Passes the payload of reply frame 20009 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20009. */
public class ReplyMessage20009 extends JsonReplyMessage {

    public ReplyMessage20009(byte[] payload) throws JSONException {
        super(payload);
    }
}
