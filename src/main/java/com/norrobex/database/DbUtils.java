/*
 * Converts between Java values and SQLite columns for the database statements: a null date or
 * string binds SQL NULL, any other date binds its milliseconds as an INTEGER, and readDate turns
 * that number back into a Date.
 */
package com.norrobex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Binding and reading helpers for BookDatabase. Dates are stored as INTEGER milliseconds.
 */
final class DbUtils {

    /** Binds the date's milliseconds, or NULL for a null date. */
    static void bindDate(SQLiteStatement stmt, int index, Date date) {
        if (date == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, date.getTime());
        }
    }

    /** Binds the text, or NULL for a null string. */
    static void bindText(SQLiteStatement stmt, int index, String text) {
        if (text == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, text);
        }
    }

    /** The date stored in the column, or null when it is NULL. */
    static Date readDate(Cursor cursor, int index) {
        // isNull is checked first because getLong alone does not tell a NULL apart from a stored
        // number; a stored 1000 reads as a Date 1000 ms after the epoch.
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
