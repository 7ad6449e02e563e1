/*
 * Holds one Books row as plain public fields for the database to fill and read.
 */
package com.norrobex.database;

import java.util.Date;

/**
 * One row of the Books table, field for field in the table's column order (bk_id through ggnum).
 * path is stored as "ggbooknet/" + book id for books from the net.
 */
public class BookRecord {

    public int id;
    public int bcId;
    public String name;
    public String path;
    public int type;
    public String coverPath;
    public Date readTime;
    public String readText;
    public int chapterId;
    public int charIndex;
    public float progress;
    public int nameOrder;
    public String pinyin;
    public int coverLoadState;
    public int segmentId;
    public int kind;
    public int existBm;
    public float zoom;
    public String ggnum;

    /**
     * Leaves every field at its Java default: 0, 0f or null.
     */
    public BookRecord() {
    }

    /**
     * Sets only name, path and type; the progress, cover and namespace fields stay at their
     * defaults.
     */
    public BookRecord(String name, String path, int type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    /**
     * Adds the last reading place to the three-field form; progress, segmentId and zoom still stay
     * at their defaults.
     */
    public BookRecord(String name, String path, String readText, int type, int chapterId, Date readTime,
            int charIndex) {
        this(name, path, type);
        this.readText = readText;
        this.chapterId = chapterId;
        this.readTime = readTime;
        this.charIndex = charIndex;
    }
}
