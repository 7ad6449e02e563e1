/*
 * Parses the answer text in the constructor; "code" is read with getInt and throws JSONException
 * when missing or not a number, while "message" falls back to an empty string.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a sent comment or reply (4572): {"code" (1 stored, 0 refused), "message"}.
 */
public class SimpleResult {

    private final int code;
    private final String message;

    public SimpleResult(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        code = o.getInt("code");
        message = o.optString("message");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
