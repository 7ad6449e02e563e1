/*
 * Carries one bookmark's position and text between the database and the reader.
 */
package com.jb.book.common.model;

import java.util.Date;

/**
 * A bookmark: where in the book (chapter, segment, character, progress) and the text there. id is
 * the book's id, which BookDatabase.insertBookmarkRecord stores it under; bookmarkId is the row's own
 * id, for deleteBookmark.
 */
public class BookmarkItem {

    /**
     * The constructor never sets this, so it stays 0 until the caller fills in the book's id
     * before storing.
     */
    public int id;
    public long bookmarkId;
    public String text;
    public Date time;
    public int chapterId;
    public int charIndex;
    public float progress;
    public int segmentId;

    public BookmarkItem(long bookmarkId, String text, Date time, int chapterId, int charIndex, float progress,
            int segmentId) {
        this.bookmarkId = bookmarkId;
        this.text = text;
        this.time = time;
        this.chapterId = chapterId;
        this.charIndex = charIndex;
        this.progress = progress;
        this.segmentId = segmentId;
    }
}
