/*
 * Builds its book list in the constructor from the parsed payload; a missing "books" array gives
 * an empty list, while an entry that is not an object throws JSONException.
 */
package com.norrobex.protocol.message.reply;

import com.norrobex.protocol.data.BookInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply frame 20002, a book list: {"params": {the request's params, "funid" included},
 * "books": [BookInfo objects]}.
 */
public class ReplyMessage20002 extends JsonReplyMessage {

    private final ArrayList<BookInfo> bookList = new ArrayList<>();

    public ReplyMessage20002(byte[] payload) throws JSONException {
        super(payload);
        JSONArray books = json.optJSONArray("books");
        if (books != null) {
            for (int i = 0; i < books.length(); i++) {
                bookList.add(new BookInfo(books.getJSONObject(i)));
            }
        }
    }

    /**
     * Read again on each call; null when the reply has no "params" object.
     */
    public JSONObject getParams() {
        return json.optJSONObject("params");
    }

    /**
     * Returns the internal list itself, so changes by a caller show in later calls.
     */
    public List<BookInfo> getBookList() {
        return bookList;
    }
}
