/*
 * Deletes a file and reports whether none remains.
 */
package com.norrobex.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /** Deletes the file; true when it is gone afterwards. */
    public static boolean delete(File file) {
        // A file that was already missing counts as deleted, since exists is then false.
        return file.delete() || !file.exists();
    }
}
