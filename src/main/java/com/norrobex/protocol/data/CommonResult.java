/*
 * Parses the answer text once in the constructor; getInt makes "code" required, so text without it
 * throws JSONException, while "message" and "commentkey" fall back to an empty string and 0.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to an applaud (4574): {"code" (1 done, 0 refused), "message",
 * "commentkey"}.
 */
public class CommonResult {

    private final int code;
    private final String message;
    private final long commentKey;

    public CommonResult(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        code = o.getInt("code");
        message = o.optString("message");
        commentKey = o.optLong("commentkey");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getCommentKey() {
        return commentKey;
    }
}
