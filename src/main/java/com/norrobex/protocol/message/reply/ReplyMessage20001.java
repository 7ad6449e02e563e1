/*
 * Keeps only the parsed JSON of its payload and adds no fields.
 */
package com.norrobex.protocol.message.reply;

import org.json.JSONException;

/** Reply frame 20001. */
public class ReplyMessage20001 extends JsonReplyMessage {

    public ReplyMessage20001(byte[] payload) throws JSONException {
        super(payload);
    }
}
