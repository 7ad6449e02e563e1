/*
 * Holds a book's catalog in two views of the same chapter objects: a flat list in reading order
 * and a grouping by volume. Both lookup methods search linearly; getVolume adds a volume it does
 * not find, while getChapter leaves the adding to its caller, as CatalogXmlHandler does.
 */
package com.jb.download.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's catalog: its volumes and its chapters in reading order, filled page by page from the
 * SDK or from the cached XML file.
 */
public class BookCatalog {
    public int bookId;
    public String name;
    public int totalChapters;
    public int billingType;
    public List<CatalogVolume> volumes = new ArrayList<CatalogVolume>();
    public List<CatalogChapter> chapters = new ArrayList<CatalogChapter>();
    /** The same list as chapters, under the name the chapter list reads. */
    public List<CatalogChapter> items = chapters;

    /**
     * Returns the volume with this name, adding a new empty one at the end when there is none.
     */
    public CatalogVolume getVolume(String volumeName) {
        for (CatalogVolume volume : volumes) {
            // Names are compared with null equal to null, so a nameless volume is found again
            // rather than added twice.
            if (volume.name == null ? volumeName == null : volume.name.equals(volumeName)) {
                return volume;
            }
        }
        CatalogVolume volume = new CatalogVolume();
        volume.name = volumeName;
        volumes.add(volume);
        return volume;
    }

    /**
     * Returns the chapter with this id, or a new one that the caller adds to the lists itself.
     */
    public CatalogChapter getChapter(int chapterId) {
        for (CatalogChapter chapter : chapters) {
            if (chapter.chapterId == chapterId) {
                return chapter;
            }
        }
        CatalogChapter chapter = new CatalogChapter();
        chapter.chapterId = chapterId;
        return chapter;
    }

    public static class CatalogChapter {
        public int chapterId;
        public String name;
        public int forwardChapterId;
        public int nextChapterId;
        public int type;
        public String volumeName;
    }

    public static class CatalogVolume {
        public String name;
        public List<CatalogChapter> chapters = new ArrayList<CatalogChapter>();
    }
}
