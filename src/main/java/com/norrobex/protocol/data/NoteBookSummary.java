/*
 * A plain mutable holder with public fields and no parsing; callers fill every field themselves.
 */
package com.norrobex.protocol.data;

/**
 * A book that has notes: its id, name and cover, how many notes it has and when the last was made.
 */
public class NoteBookSummary {

    public int bookId;
    public String bookName;
    public String coverPath;
    public int noteCount;
    public String lastNoteDate;
}
