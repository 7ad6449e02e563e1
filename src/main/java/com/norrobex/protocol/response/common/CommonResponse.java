/*
 * Decodes a UTF-8 JSON payload once into final fields that the getters return unchanged. "command"
 * and "state" are required, and a reply missing either throws JSONException. message and extra
 * fall back to empty strings when absent, and the account data to null.
 */
package com.norrobex.protocol.response.common;

import com.norrobex.protocol.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The result of a command (frame 20025): the command's funid, its state (1 = done), the server's
 * message, an extra value (the avatar id of a buy) and the account data of 4479.
 */
public class CommonResponse extends BaseResponse {
    private final int command;
    private final int state;
    private final String message;
    private final String extra;
    private final JSONObject accountData;

    public CommonResponse(byte[] payload) throws JSONException {
        JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        command = json.getInt("command");
        state = json.getInt("state");
        // optString returns "" for an absent key, so getMessage and getExtra never return null.
        message = json.optString("message");
        extra = json.optString("extra");
        // optJSONObject also gives null when "accountdata" is present but not a JSON object.
        accountData = json.optJSONObject("accountdata");
    }

    public int getCommand() {
        return command;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    /** The user's account data (4479), or null. */
    public JSONObject getAccountData() {
        return accountData;
    }
}
