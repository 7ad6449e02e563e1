/*
 * Keeps the trimmed reply text for every type and, for a login reply only, tries to build a
 * UserInfo from the text starting at its first '{'. The code and space before the brace are kept
 * in result but not parsed here.
 */
package com.norrobex.protocol.response.login;

import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain-text reply: of the login (PROTOCOL_PARSRE), a 3-digit code and a space, then the
 * user's JSON on success ("100") or the reason; of the user-exists check (CHECK_USER_EXISTS),
 * "1" or "0".
 */
public class LoginResponse extends BaseResponse {
    private final int protocolType;
    private final String result;
    private UserInfo userInfo;

    public LoginResponse(int protocolType, String text) {
        this.protocolType = protocolType;
        // A null body becomes "", so result is never null and indexOf below cannot fail.
        this.result = text == null ? "" : text.trim();
        int brace = result.indexOf('{');
        // Only the login type is parsed; a check reply or a login reply without '{' leaves
        // userInfo null. Example: "100 {...}" has its brace at index 4, and the parse starts
        // there.
        if (protocolType == ProtocolType.PROTOCOL_PARSRE && brace >= 0) {
            try {
                userInfo = new UserInfo(new JSONObject(result.substring(brace)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getProtocolType() {
        return protocolType;
    }

    public String getResult() {
        return result;
    }

    /** The signed-in user of a successful login, else null. */
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
