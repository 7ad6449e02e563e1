/*
 * Callback contract for chapter downloads, with six events: start, one chapter, all chapters and
 * three failure cases.
 */
package com.jb.download.task;

/**
 * Hears the chapter download of a book that it was registered for with ChapterDownloadManager.
 * Called on the download thread.
 */
public interface DownloadListener {

    enum DownloadEvent {
        DOWN_START, DOWN_ONE, DOWN_ALL, DOWN_ERR_STOP, DOWN_NET_ERR, DOWN_NO_LOGIN
    }

    /**
     * chapterId and chapterItemId (the chapter's index in the catalog) are set for DOWN_ONE and 0
     * otherwise.
     */
    void onEvent(DownloadEvent event, int bookId, int chapterId, int chapterItemId);
}
