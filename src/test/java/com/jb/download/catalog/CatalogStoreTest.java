package com.jb.download.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.cmreader.introduction.IntroPanel;
import com.jb.download.catalog.BookCatalog.CatalogChapter;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.VolumeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class CatalogStoreTest extends StandInTest {
    static final int FREE_BOOK = 9001;

    @Before
    public void forgetCatalogs() {
        CatalogRegistry.getInstance().clearCatalog(FREE_BOOK);
        CatalogRegistry.getInstance().clearCatalog(77);
    }

    @Test
    public void chapterListFillsAndCatalogFileIsReusedThenCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntroPanel panel = new IntroPanel(activity, FREE_BOOK);
        ListView list = (ListView) panel.getRootView();
        activity.setContentView(list);
        panel.loadCatalog();
        TextView footer = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        assertEquals("Loading chapters…", footer.getText().toString());

        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(4, list.getCount());
        assertEquals("", footer.getText().toString());
        String first = ((CatalogChapter) list.getItemAtPosition(1)).name;
        File file = new File(AppConfig.CATALOG_DIR, "" + FREE_BOOK);
        assertTrue(file.exists());

        // A new store, with nothing in memory, answers at once from the file: no request.
        CatalogRegistry.getInstance().catalogsById.remove(FREE_BOOK);
        BookCatalog[] read = new BookCatalog[1];
        new CatalogStore(FREE_BOOK).loadChapters(false, listener(read));
        assertEquals(3, read[0].chapters.size());
        assertEquals(first, read[0].chapters.get(0).name);

        CatalogRegistry.getInstance().clearCatalog(FREE_BOOK);
        assertFalse(file.exists());
    }

    @Test
    public void xmlHandlerReadsWhatSaveToFileWrote() throws Exception {
        VolumeInfo one = volume("Part <1> & \"2\"", chapter("11", "Start & go", 0), chapter("12", "On", 1));
        VolumeInfo two = volume("Part 3", chapter("31", "End", 1));
        Bundle data = new Bundle();
        data.putSerializable("volumeList", new ArrayList<>(Arrays.asList(one, two)));
        CatalogStore store = new CatalogStore(77);
        store.onSuccess(0, 0, data, 77);

        CatalogXmlHandler handler = new CatalogXmlHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(store.getCacheFile(77), handler);
        BookCatalog back = handler.getCatalog();
        assertEquals(3, back.totalChapters);
        assertEquals(2, back.volumes.size());
        assertEquals("Part <1> & \"2\"", back.volumes.get(0).name);
        assertEquals(2, back.volumes.get(0).chapters.size());
        CatalogChapter end = back.chapters.get(2);
        assertEquals(31, end.chapterId);
        assertEquals("End", end.name);
        assertEquals(1, end.type);
        assertEquals("Part 3", end.volumeName);
        assertEquals("Start & go", back.items.get(0).name);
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

    private static VolumeInfo volume(String name, ChapterInfo... chapters) {
        VolumeInfo volume = new VolumeInfo();
        volume.setVolumeName(name);
        volume.setChapters(Arrays.asList(chapters));
        return volume;
    }

    private static ChapterInfo chapter(String id, String name, int type) {
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterId(id);
        chapter.setChapterName(name);
        chapter.setType(type);
        return chapter;
    }
}
