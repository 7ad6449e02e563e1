/*
 * Stores and reads chapter text as plain files keyed by book id and chapter id, with both ids
 * passed as strings.
 */
package com.jb.storage;

import com.norrobex.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Downloaded chapter text, one file per chapter: AppConfig.chapterDir/bookId/chapterId.
 */
public class ChapterCache {

    private static File getFile(String bookId, String chapterId) {
        return new File(new File(AppConfig.chapterDir, bookId), chapterId);
    }

    /** The chapter's text (platform charset, as the worker writes it), or null when absent. */
    public static String read(String bookId, String chapterId) {
        File file = getFile(bookId, chapterId);
        // A missing file and a read error both give null, so callers cannot tell them apart.
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void write(String bookId, String chapterId, byte[] content) throws IOException {
        File file = getFile(bookId, chapterId);
        // Creates the book's folder on the first write; an existing file is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(content);
        } finally {
            // Closed in finally so that a failed write still releases the file.
            stream.close();
        }
    }

    /** True when the chapter has text on disk, as the download worker's skip test reads it. */
    public static boolean contains(String bookId, String chapterId) {
        // File.length is 0 for a missing file, so absent and empty chapters both count as not
        // cached.
        return getFile(bookId, chapterId).length() > 0;
    }
}
