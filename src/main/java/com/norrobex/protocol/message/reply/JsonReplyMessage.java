/*
 * Parses the payload in the constructor, so a payload that is not a JSON object throws
 * JSONException and HttpRequest.decode reports error; subclasses read the protected json field.
 */
package com.norrobex.protocol.message.reply;

import com.norrobex.protocol.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A reply frame whose payload is UTF-8 JSON text; keeps the parsed object.
 */
public abstract class JsonReplyMessage extends BaseResponse {

    protected final JSONObject json;

    protected JsonReplyMessage(byte[] payload) throws JSONException {
        json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
    }
}
