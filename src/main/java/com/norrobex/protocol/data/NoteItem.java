/*
 * A mutable bean filled through setters one field at a time; the no-argument constructor leaves
 * numbers at 0 and references at null, and the bookId constructor sets only the book.
 */
package com.norrobex.protocol.data;

import java.util.Date;

/**
 * A reading note: a marked span (beginIndex to endIndex) of a chapter (pId) and segment of a book,
 * with its colour, remark and position. One row of the ReadNotes table.
 */
public class NoteItem {

    /**
     * Has a setter but no getter.
     */
    private int noteId;
    private String bookId;
    private int pId;
    private int segId;
    /**
     * Begin and end are set separately; nothing here checks that begin is not after end.
     */
    private int beginIndex;
    private int endIndex;
    private String content;
    private int colorType;
    /**
     * Stored and returned as the same Date object, so changing that object later changes the
     * note's date.
     */
    private Date noteDate;
    private String remark;
    private float percent;
    private int charIndexInChapter;
    private int bookType;

    public NoteItem() {
    }

    /**
     * Every other field stays at 0 or null until set.
     */
    public NoteItem(String bookId) {
        this.bookId = bookId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getPId() {
        return pId;
    }

    public void setPId(int pId) {
        this.pId = pId;
    }

    public int getSegId() {
        return segId;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public Date getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(Date noteDate) {
        this.noteDate = noteDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getCharIndexInChapter() {
        return charIndexInChapter;
    }

    public void setCharIndexInChapter(int charIndexInChapter) {
        this.charIndexInChapter = charIndexInChapter;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }
}
