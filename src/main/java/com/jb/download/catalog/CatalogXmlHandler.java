/*
 * Rebuilds a BookCatalog from the cached catalog XML as a SAX handler, keyed on each element's
 * qualified name. Dir starts the catalog, VolumeInfo picks or creates the current volume, and each
 * chapterInfo is filled in and added both to that volume and to the flat chapter list, so document
 * order becomes reading order.
 */
package com.jb.download.catalog;

import com.jb.download.catalog.BookCatalog.CatalogChapter;
import com.jb.download.catalog.BookCatalog.CatalogVolume;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the catalog file that CatalogStore.saveToFile writes:
 * {@code <Dir id name totalchatper billingType><VolumeInfo name><chapterInfo id name
 * forwardchapterid nextChapterID type/>...</VolumeInfo>...</Dir>}.
 */
class CatalogXmlHandler extends DefaultHandler {
    private BookCatalog catalog;
    private CatalogVolume volume;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("Dir".equals(qName)) {
            catalog = new BookCatalog();
            // Each numeric attribute is read through parseIntOrDefault with 0 as its default.
            catalog.bookId = CatalogRegistry.parseIntOrDefault(attributes.getValue("id"), 0);
            catalog.name = attributes.getValue("name");
            catalog.totalChapters = CatalogRegistry.parseIntOrDefault(attributes.getValue("totalchatper"), 0);
            catalog.billingType = CatalogRegistry.parseIntOrDefault(attributes.getValue("billingType"), 0);
        } else if ("VolumeInfo".equals(qName) && catalog != null) {
            volume = catalog.getVolume(attributes.getValue("name"));
        } else if ("chapterInfo".equals(qName) && volume != null) {
            CatalogChapter chapter = catalog.getChapter(CatalogRegistry.parseIntOrDefault(attributes.getValue("id"), 0));
            chapter.name = attributes.getValue("name");
            chapter.forwardChapterId = CatalogRegistry.parseIntOrDefault(attributes.getValue("forwardchapterid"), 0);
            chapter.nextChapterId = CatalogRegistry.parseIntOrDefault(attributes.getValue("nextChapterID"), 0);
            chapter.type = CatalogRegistry.parseIntOrDefault(attributes.getValue("type"), 0);
            chapter.volumeName = volume.name;
            volume.chapters.add(chapter);
            catalog.chapters.add(chapter);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("VolumeInfo".equals(qName)) {
            // Clearing the volume here is what makes chapters after a closed volume get ignored
            // instead of landing in it.
            volume = null;
        }
    }

    /** The catalog read so far; null when no Dir element was read. */
    public BookCatalog getCatalog() {
        return catalog;
    }
}
