/*
 * Maps a book type to where its content lives: the five net types return false from isLocalType,
 * and every other value, including unknown ones, returns true.
 */
package com.jb.book.common;

/**
 * Book types. Types 6, 7, 8, 9 and 16 are books from the net (the path is "ggbooknet/" + id);
 * every other type is a file on the device.
 */
public final class BookTypeUtils {

    private BookTypeUtils() {
    }

    /** True for a book read from a file on the device. */
    public static boolean isLocalType(int type) {
        switch (type) {
        case 6:
        case 7:
        case 8:
        case 9:
        case 16:
            return false;
        default:
            return true;
        }
    }
}
