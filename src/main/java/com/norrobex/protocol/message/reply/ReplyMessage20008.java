/*
 * Passes the payload of reply frame 20008 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20008. */
public class ReplyMessage20008 extends JsonReplyMessage {

    public ReplyMessage20008(byte[] payload) throws JSONException {
        super(payload);
    }
}
