/*
 * Follows book 9001's chapter catalog from the IntroPanel list down to the catalog file on disk.
 * The list shows a loading footer until the catalog arrives, and the catalog is then written to a
 * file named by the book id under AppConfig.CATALOG_DIR. A CatalogStore with nothing in memory
 * reads that file back with no request, and clearCatalog deletes it. forgetCatalogs clears the
 * catalog before each test so no earlier file or memory entry can answer first.
 */
package com.jb.download.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.cmreader.introduction.IntroPanel;
import com.jb.download.catalog.BookCatalog.CatalogChapter;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CatalogStoreTest extends StandInTest {
    static final int FREE_BOOK = 9001;

    @Before
    public void forgetCatalogs() {
        CatalogRegistry.getInstance().clearCatalog(FREE_BOOK);
    }

    @Test
    public void chapterListFillsAndCatalogFileIsReusedThenCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntroPanel panel = new IntroPanel(activity, FREE_BOOK);
        ListView list = (ListView) panel.getRootView();
        activity.setContentView(list);
        panel.loadCatalog();
        // Position 1 of the header adapter is the loading footer, after the header at 0, because
        // no chapter rows exist yet.
        TextView footer = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        assertEquals("Loading chapters…", footer.getText().toString());

        waitFor(() -> list.getFooterViewsCount() == 0);
        // Four items are one header plus the three chapters of 9001, so the first chapter sits at
        // position 1.
        assertEquals(4, list.getCount());
        assertEquals("", footer.getText().toString());
        String first = ((CatalogChapter) list.getItemAtPosition(1)).name;
        File file = new File(AppConfig.CATALOG_DIR, "" + FREE_BOOK);
        assertTrue(file.exists());

        // A new store, with nothing in memory, answers at once from the file: no request.
        CatalogRegistry.getInstance().catalogsById.remove(FREE_BOOK);
        BookCatalog[] read = new BookCatalog[1];
        // The listener must have run before loadChapters returns, since read[0] is checked on the
        // next line.
        new CatalogStore(FREE_BOOK).loadChapters(false, listener(read));
        assertEquals(3, read[0].chapters.size());
        assertEquals(first, read[0].chapters.get(0).name);

        CatalogRegistry.getInstance().clearCatalog(FREE_BOOK);
        assertFalse(file.exists());
    }

    private static CatalogRegistry.CatalogListener listener(BookCatalog[] out) {
        return new CatalogRegistry.CatalogListener() {
            @Override
            public void onCatalogReady(BookCatalog catalog, boolean complete) {
                out[0] = catalog;
            }

            @Override
            public void onChapterError(int errorCode) {
            }
        };
    }
}
