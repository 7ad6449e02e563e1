/*
 * Reads the user from a JSON object once; every field is final and read with optString, so a
 * missing key gives an empty string, never null.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

/**
 * The signed-in user as the server describes it (login reply and user info, 4608).
 */
public class UserInfo {
    private final String userId;
    private final String account;
    private final String password;
    private final String token;
    private final String headImageUrl;
    private final String gg;
    private final String ggnum;

    public UserInfo(JSONObject json) {
        userId = json.optString("userid");
        account = json.optString("account");
        password = json.optString("password");
        token = json.optString("token");
        // Read from the key "headimg".
        headImageUrl = json.optString("headimg");
        // setUserInfo copies this and ggnum into AppConfig, so a missing key there gives "" rather
        // than the signed-out values null and "0".
        gg = json.optString("gg");
        ggnum = json.optString("ggnum");
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    /** The user's charge account. */
    public String getGg() {
        return gg;
    }

    /** The user's book namespace. */
    public String getGgnum() {
        return ggnum;
    }
}
