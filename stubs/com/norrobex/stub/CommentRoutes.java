package com.norrobex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in for the app server's book comments and reward honours, from the "comments" section
 * of stubs/data/standin.json (users with name, level and icon, by the app's user ids; each CM
 * book's comments with their replies and applauders; each book's rewards). Comments and replies
 * sent are kept in memory; every key is unique across books.
 * Requests (form fields; "userid" is the signed-in user, unknown or missing users are refused):
 * <ul>
 * <li>4573 list, frame 20038: {@code commentlisttype} 1 = the comments of {@code bookid}, 2 = the
 * replies of the comment {@code commendkey}; newest first, 10 per page {@code pn}; a later page with
 * {@code lcommentkey} continues after that key. {"total", "page", "lastkey", "comments", and on page
 * 1 of type 1 "hotcomments": the up to 3 comments with the most (at least 3) applauds}. A comment:
 * {"key", "id" ("c" + key), "username", "level", "icon", "content", "createtime", "applaud",
 * "applaudstate" (0 applauded by the user, else 1)};</li>
 * <li>4572 send, JSON: {@code bookid}, {@code cont}; with {@code commendkey} and {@code commentid}
 * (both must name the same comment) a reply. {"code": 1 stored / 0 refused, "message"};</li>
 * <li>4574 applaud, JSON: {@code commendkey}; applauds, or withdraws the user's applause.
 * {"code": 1 / 0 refused, "message", "commentkey"};</li>
 * <li>4607 honours, JSON: {@code bookid}. {"total" (all rewards summed), "honors": [{"name",
 * "amount"}] per reader, biggest first}.</li>
 * </ul>
 */
public class CommentRoutes {

    private static final int PAGE_SIZE = 10;

    /** A comment or a reply. */
    private static class Comment {
        long key;
        String userId;
        String content;
        String time;
        final Set<String> applauders = new HashSet<>();
        final List<Comment> replies = new ArrayList<>();
    }

    private static JSONObject users;
    private static JSONObject rewards;
    /** Each book's comments, oldest first. */
    private static final Map<String, List<Comment>> books = new HashMap<>();
    private static final Map<Long, Comment> byKey = new HashMap<>();
    private static long lastKey;

    public static synchronized void register(StandInServer s) {
        try {
            load(StandInServer.loadData("comments"));
        } catch (JSONException e) {
            throw new IllegalStateException("bad \"comments\" section of stubs/data/standin.json", e);
        }
        s.on(4573, CommentRoutes::list);
        s.on(4572, CommentRoutes::send);
        s.on(4574, CommentRoutes::applaud);
        s.on(4607, CommentRoutes::honors);
    }

    private static void load(JSONObject data) throws JSONException {
        users = data.getJSONObject("users");
        rewards = data.getJSONObject("rewards");
        JSONObject bookData = data.getJSONObject("books");
        for (String bookId : bookData.keySet()) {
            List<Comment> list = new ArrayList<>();
            JSONArray array = bookData.getJSONArray(bookId);
            for (int i = 0; i < array.length(); i++) {
                Comment c = read(array.getJSONObject(i));
                JSONArray replies = array.getJSONObject(i).optJSONArray("replies");
                for (int j = 0; replies != null && j < replies.length(); j++) {
                    c.replies.add(read(replies.getJSONObject(j)));
                }
                list.add(c);
            }
            books.put(bookId, list);
        }
    }

    private static Comment read(JSONObject o) throws JSONException {
        Comment c = new Comment();
        c.key = o.getLong("key");
        c.userId = o.getString("userid");
        c.content = o.getString("content");
        c.time = o.getString("time");
        JSONArray applauders = o.getJSONArray("applauders");
        for (int i = 0; i < applauders.length(); i++) {
            c.applauders.add(applauders.getString(i));
        }
        byKey.put(c.key, c);
        lastKey = Math.max(lastKey, c.key);
        return c;
    }

    /** Stores a comment on the book as the user, as a sent one would be; returns its key (tests). */
    public static synchronized long addComment(int bookId, String userId, String content) {
        Comment c = create(userId, content);
        books.computeIfAbsent(String.valueOf(bookId), k -> new ArrayList<>()).add(c);
        return c.key;
    }

    private static Comment create(String userId, String content) {
        Comment c = new Comment();
        c.key = ++lastKey;
        c.userId = userId;
        c.content = content;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        byKey.put(c.key, c);
        return c;
    }

    private static long key(Map<String, String> params) {
        try {
            return Long.parseLong(params.getOrDefault("commendkey", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static synchronized byte[] list(Map<String, String> params) throws JSONException {
        String userId = params.getOrDefault("userid", "");
        boolean replies = "2".equals(params.get("commentlisttype"));
        List<Comment> all;
        if (replies) {
            Comment parent = byKey.get(key(params));
            all = parent == null ? new ArrayList<>() : parent.replies;
        } else {
            all = books.getOrDefault(params.get("bookid"), new ArrayList<>());
        }
        int page = Integer.parseInt(params.getOrDefault("pn", "1"));
        // Newest first: from the end of the list, after the cursor key or by page offset.
        int from = all.size() - 1 - (page - 1) * PAGE_SIZE;
        if (page > 1 && params.containsKey("lcommentkey")) {
            long cursor = Long.parseLong(params.get("lcommentkey"));
            from = all.size() - 1;
            while (from >= 0 && all.get(from).key >= cursor) {
                from--;
            }
        }
        JSONArray comments = new JSONArray();
        long last = 0;
        for (int i = from; i >= 0 && i > from - PAGE_SIZE; i--) {
            comments.put(json(all.get(i), userId));
            last = all.get(i).key;
        }
        JSONObject reply = new JSONObject().put("total", all.size()).put("page", page)
                .put("lastkey", last).put("comments", comments);
        if (!replies && page == 1) {
            List<Comment> hot = new ArrayList<>();
            for (Comment c : all) {
                if (c.applauders.size() >= 3) {
                    hot.add(c);
                }
            }
            hot.sort((a, b) -> b.applauders.size() - a.applauders.size());
            JSONArray hotArray = new JSONArray();
            for (int i = 0; i < hot.size() && i < 3; i++) {
                hotArray.put(json(hot.get(i), userId));
            }
            reply.put("hotcomments", hotArray);
        }
        return StandInServer.frame(20038, reply.toString());
    }

    private static JSONObject json(Comment c, String userId) throws JSONException {
        JSONObject user = users.optJSONObject(c.userId);
        return new JSONObject().put("key", c.key).put("id", "c" + c.key)
                .put("username", user == null ? c.userId : user.getString("name"))
                .put("level", user == null ? "" : user.getString("level"))
                .put("icon", user == null ? "" : user.getString("icon"))
                .put("content", c.content).put("createtime", c.time)
                .put("applaud", c.applauders.size())
                .put("applaudstate", c.applauders.contains(userId) ? 0 : 1);
    }

    private static synchronized byte[] send(Map<String, String> params) throws JSONException {
        String userId = params.getOrDefault("userid", "");
        String content = params.getOrDefault("cont", "").trim();
        JSONObject reply = new JSONObject().put("code", 0);
        if (!users.has(userId)) {
            reply.put("message", "Sign in to comment");
        } else if (content.isEmpty()) {
            reply.put("message", "Write something first");
        } else if (params.containsKey("commendkey")) {
            Comment parent = byKey.get(key(params));
            if (parent == null || !("c" + parent.key).equals(params.get("commentid"))) {
                reply.put("message", "No such comment");
            } else {
                parent.replies.add(create(userId, content));
                reply.put("code", 1).put("message", "Reply posted");
            }
        } else {
            addComment(Integer.parseInt(params.get("bookid")), userId, content);
            reply.put("code", 1).put("message", "Comment posted");
        }
        return StandInServer.text(reply.toString());
    }

    private static synchronized byte[] applaud(Map<String, String> params) throws JSONException {
        String userId = params.getOrDefault("userid", "");
        Comment c = byKey.get(key(params));
        JSONObject reply = new JSONObject().put("code", 0).put("commentkey", key(params));
        if (!users.has(userId)) {
            reply.put("message", "Sign in to applaud");
        } else if (c == null) {
            reply.put("message", "No such comment");
        } else {
            boolean withdrawn = c.applauders.remove(userId);
            if (!withdrawn) {
                c.applauders.add(userId);
            }
            reply.put("code", 1).put("message", withdrawn ? "Applause withdrawn" : "Applauded");
        }
        return StandInServer.text(reply.toString());
    }

    private static synchronized byte[] honors(Map<String, String> params) throws JSONException {
        JSONArray events = rewards.optJSONArray(params.getOrDefault("bookid", ""));
        Map<String, Integer> byUser = new LinkedHashMap<>();
        int total = 0;
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            byUser.merge(e.getString("userid"), e.getInt("amount"), Integer::sum);
            total += e.getInt("amount");
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(byUser.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray honors = new JSONArray();
        for (Map.Entry<String, Integer> e : sorted) {
            JSONObject user = users.optJSONObject(e.getKey());
            honors.put(new JSONObject().put("name", user == null ? e.getKey() : user.getString("name"))
                    .put("amount", e.getValue()));
        }
        return StandInServer.text(new JSONObject().put("total", total).put("honors", honors).toString());
    }
}
