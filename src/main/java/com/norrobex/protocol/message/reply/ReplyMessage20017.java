/*
 * Passes the payload of reply frame 20017 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20017. */
public class ReplyMessage20017 extends JsonReplyMessage {

    public ReplyMessage20017(byte[] payload) throws JSONException {
        super(payload);
    }
}
