package com.norrobex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app server's book lists and keywords, from the "app" section of
 * stubs/data/standin.json (books with id, name, author and keywords).
 * Requests (form fields):
 * <ul>
 * <li>4015 recommended books, {@code bookid}: frame 20002 with the other books that share a
 * keyword with it;</li>
 * <li>4031 related books, {@code bookid}: frame 20002 with the other books of its author;</li>
 * <li>4606 keywords, {@code bookid}: JSON {"keyWord": "a;b"}; a book without keywords (or an
 * unknown one) gets {} with no "keyWord".</li>
 * </ul>
 * Frame 20002's payload: {"params": {the request's fields, "funid" included}, "books": [{"bookname",
 * "author"}]}.
 */
public class AppRoutes {

    private final JSONArray books;

    private AppRoutes() {
        books = StandInServer.loadData("app").optJSONArray("books");
    }

    public static void register(StandInServer s) {
        AppRoutes routes = new AppRoutes();
        s.on(4015, p -> routes.bookList(p, true));
        s.on(4031, p -> routes.bookList(p, false));
        s.on(4606, routes::keywordReply);
    }

    private JSONObject find(String bookId) throws JSONException {
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getString("bookid").equals(bookId)) {
                return books.getJSONObject(i);
            }
        }
        return null;
    }

    /** Other books that share a keyword (byKeyword) or the author with the requested one. */
    private byte[] bookList(Map<String, String> params, boolean byKeyword) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject book = find(params.get("bookid"));
        if (book != null) {
            List<String> keywords = keywords(book);
            for (int i = 0; i < books.length(); i++) {
                JSONObject other = books.getJSONObject(i);
                if (other == book) {
                    continue;
                }
                boolean match;
                if (byKeyword) {
                    List<String> shared = keywords(other);
                    shared.retainAll(keywords);
                    match = !shared.isEmpty();
                } else {
                    match = other.getString("author").equals(book.getString("author"));
                }
                if (match) {
                    list.put(new JSONObject(other, new String[] {"bookname", "author"}));
                }
            }
        }
        JSONObject reply = new JSONObject().put("params", new JSONObject(params)).put("books", list);
        return StandInServer.frame(20002, reply.toString());
    }

    private static List<String> keywords(JSONObject book) throws JSONException {
        JSONArray array = book.getJSONArray("keywords");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private byte[] keywordReply(Map<String, String> params) throws JSONException {
        JSONObject book = find(params.get("bookid"));
        List<String> keywords = book == null ? new ArrayList<>() : keywords(book);
        JSONObject reply = new JSONObject();
        if (!keywords.isEmpty()) {
            reply.put("keyWord", String.join(";", keywords));
        }
        return StandInServer.text(reply.toString());
    }
}
