/*
 * Builds one book from a JSON object; every key is read with opt, so a missing key gives an empty
 * string or 0 rather than an exception.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A book of a book list (reply 20002): id, name, author, brief and price in hundredths.
 */
public class BookInfo implements Serializable {

    /**
     * Public and not final, unlike the other fields, so callers read and may reassign it directly;
     * there is no getter.
     */
    public String bookId;
    private final String bookName;
    private final String author;
    private final String brief;
    private final int price;

    /** Reads the keys "bookid", "bookname", "author", "brief" and "price". */
    public BookInfo(JSONObject json) {
        bookId = json.optString("bookid");
        bookName = json.optString("bookname");
        author = json.optString("author");
        brief = json.optString("brief");
        price = json.optInt("price");
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * In hundredths: a price of 150 reads as 1.50.
     */
    public int getPrice() {
        return price;
    }
}
