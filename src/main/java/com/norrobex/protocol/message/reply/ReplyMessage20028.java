/*
 * Passes the payload of reply frame 20028 unchanged to JsonReplyMessage and lets its JSONException
 * through.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20028. */
public class ReplyMessage20028 extends JsonReplyMessage {

    public ReplyMessage20028(byte[] payload) throws JSONException {
        super(payload);
    }
}
