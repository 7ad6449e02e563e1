/*
 * Passes the payload of reply frame 20020 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20020. */
public class ReplyMessage20020 extends JsonReplyMessage {

    public ReplyMessage20020(byte[] payload) throws JSONException {
        super(payload);
    }
}
