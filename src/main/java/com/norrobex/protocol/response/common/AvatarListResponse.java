/*
 * Decodes a UTF-8 JSON payload and turns each element of its required "avatars" array into an
 * AvatarItem, keeping array order. A missing array or a non-object element makes the constructor
 * throw JSONException; an empty array leaves the list empty. getAvatars returns the live list, not
 * a copy.
 */
package com.norrobex.protocol.response.common;

import com.norrobex.protocol.data.AvatarItem;
import com.norrobex.protocol.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The avatar list (frame 20024).
 */
public class AvatarListResponse extends BaseResponse {
    private final List<AvatarItem> avatars = new ArrayList<>();

    public AvatarListResponse(byte[] payload) throws JSONException {
        JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        JSONArray array = json.getJSONArray("avatars");
        for (int i = 0; i < array.length(); i++) {
            avatars.add(new AvatarItem(array.getJSONObject(i)));
        }
    }

    public List<AvatarItem> getAvatars() {
        return avatars;
    }
}
