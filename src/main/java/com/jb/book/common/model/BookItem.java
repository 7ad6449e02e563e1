/*
 * Holds one book's identifying fields, which are fixed at construction, plus a growing list of its
 * bookmarks that callers fill through addBookmark.
 */
package com.jb.book.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A book with its bookmarks, as BookDatabase.loadBookWithBookmarks builds it.
 */
public class BookItem {

    public final int id;
    public final String name;
    public final String path;
    public final int type;
    public final int kind;
    private final List<BookmarkItem> bookmarks = new ArrayList<BookmarkItem>();

    public BookItem(int id, String name, String path, int type, int kind) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
        this.kind = kind;
    }

    public void addBookmark(BookmarkItem bookmark) {
        bookmarks.add(bookmark);
    }

    /** The bookmarks in the order they were added. */
    public List<BookmarkItem> getBookmarks() {
        // Returns the live list, not a copy, so a caller that adds or removes entries changes this
        // book's bookmarks.
        return bookmarks;
    }
}
