/*
 * Parses one recommended book with opt getters, so a missing key gives an empty string or 0;
 * unlike BookInfo every field is final and there is no brief.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A recommended book: id, name, author and price in hundredths.
 */
public class RecInfo implements Serializable {

    /**
     * Final with a getter, where BookInfo keeps bookId public and mutable.
     */
    private final String bookId;
    private final String bookName;
    private final String author;
    private final int price;

    /** Reads the keys "bookid", "bookname", "author" and "price", as BookInfo does. */
    public RecInfo(JSONObject json) {
        bookId = json.optString("bookid");
        bookName = json.optString("bookname");
        author = json.optString("author");
        price = json.optInt("price");
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public int getPrice() {
        return price;
    }
}
