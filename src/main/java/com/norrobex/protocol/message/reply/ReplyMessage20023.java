/*
 * Passes the payload of reply frame 20023 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20023. */
public class ReplyMessage20023 extends JsonReplyMessage {

    public ReplyMessage20023(byte[] payload) throws JSONException {
        super(payload);
    }
}
