/*
 * Decodes a UTF-8 JSON page in which every key is optional. The counts and the cursor default to
 * 0, and a missing or non-array list becomes an empty list through items. Only a payload that is
 * not a JSON object throws JSONException.
 */
package com.norrobex.protocol.response.model;

import com.norrobex.protocol.data.CommentItem;
import com.norrobex.protocol.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments or replies (frame 20038): {"total", "page", "lastkey" (key of the page's
 * last comment, the cursor of the next page), "comments": [...], "hotcomments": [...]}.
 */
public class CommentListResponse extends BaseResponse {

    private final int totalCount;
    private final int page;
    private final long lastCommentKey;
    private final List<CommentItem> comments;
    private final List<CommentItem> hotComments;

    public CommentListResponse(byte[] payload) throws JSONException {
        JSONObject o = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        totalCount = o.optInt("total");
        page = o.optInt("page");
        // optLong yields 0 when "lastkey" is absent or not a number.
        lastCommentKey = o.optLong("lastkey");
        comments = items(o.optJSONArray("comments"));
        hotComments = items(o.optJSONArray("hotcomments"));
    }

    /**
     * Builds a new list that is never null, so callers can iterate both lists without a null
     * check; each element goes to CommentItem in array order.
     */
    private static List<CommentItem> items(JSONArray array) {
        List<CommentItem> list = new ArrayList<CommentItem>();
        // The null test sits in the loop condition, so a null array runs zero times and returns
        // the empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to CommentItem as is.
            list.add(new CommentItem(array.optJSONObject(i)));
        }
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPage() {
        return page;
    }

    public long getLastCommentKey() {
        return lastCommentKey;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public List<CommentItem> getHotComments() {
        return hotComments;
    }
}
