/*
 * Holds one comment parsed from JSON, and toJson writes the same keys back, so an item can be kept
 * as text and rebuilt. Only the applaud count and state can change after parsing.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One book comment or reply, as the server sends it: {"key", "id", "username", "content", "level",
 * "createtime" (yyyy-MM-dd HH:mm:ss), "icon", "applaud" (count), "applaudstate"}.
 */
public class CommentItem {

    /** Applaud state: the user has applauded this comment. */
    public static final int APPLAUDED = 0;

    /** Applaud state: the user has not applauded it (the state a failed applaud returns to). */
    public static final int NOT_APPLAUDED = 1;

    private final long key;
    private final String id;
    private final String userName;
    private final String content;
    private final String level;
    private final String createTime;
    private final String iconUrl;
    private int applaudCount;
    private int applaudState;

    public CommentItem(JSONObject json) {
        key = json.optLong("key");
        id = json.optString("id");
        // The text fields fall back to null when their key is missing, but id uses the plain
        // optString and so falls back to an empty string.
        userName = json.optString("username", null);
        content = json.optString("content", null);
        level = json.optString("level", null);
        createTime = json.optString("createtime", null);
        iconUrl = json.optString("icon", null);
        applaudCount = json.optInt("applaud");
        // A missing "applaudstate" counts as NOT_APPLAUDED (1), not as 0, which would mean
        // applauded.
        applaudState = json.optInt("applaudstate", NOT_APPLAUDED);
    }

    /** The comment as JSON text, in the form the constructor reads. */
    public String toJson() {
        try {
            // JSONObject.put with a null value removes the key, so null text fields are left out
            // and come back as null when the text is read again.
            return new JSONObject().put("key", key).put("id", id).put("username", userName)
                    .put("content", content).put("level", level).put("createtime", createTime)
                    .put("icon", iconUrl).put("applaud", applaudCount)
                    .put("applaudstate", applaudState).toString();
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, neither possible here, so the
            // exception is turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public long getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getLevel() {
        return level;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getApplaudCount() {
        return applaudCount;
    }

    public void setApplaudCount(int count) {
        applaudCount = count;
    }

    public int getApplaudState() {
        return applaudState;
    }

    public void setApplaudState(int state) {
        applaudState = state;
    }
}
