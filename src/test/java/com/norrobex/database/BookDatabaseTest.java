/*
 * Tests BookDatabase against a real SQLite file under Robolectric. Each test closes the singleton,
 * clears it through reflection and opens it again in that test's data directory, so no rows carry
 * over between tests. AppConfig.ggnum and AppConfig.source are global filters: setUp sets them,
 * rows written are tagged with ggnum, queries see only matching rows, and tearDown puts them back.
 * count runs raw SQL on the open connection to check rows that the API does not expose.
 */
package com.norrobex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.jb.book.common.model.BookItem;
import com.jb.book.common.model.BookmarkItem;
import com.norrobex.AppConfig;
import com.norrobex.protocol.data.NoteBookSummary;
import com.norrobex.protocol.data.NoteItem;
import com.norrobex.search.HotSearchItem;
import com.norrobex.search.SearchKeyWordItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jb.activity.mbook.business.push.PopupWindowInfo;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

    /**
     * Replaced by every reopen; tests that reopen must reassign it, as the upgrade test does.
     */
    private BookDatabase db;

    /**
     * The singleton keeps the database the first test opened, in that test's data dir, so each
     * test starts it again as the app start does, on its own new data dir.
     */
    static BookDatabase reopen() throws Exception {
        // The private static "instance" field is reached by reflection. The old connection is
        // closed before the field is cleared so that getInstance builds a new object, which open
        // then points at the current test's application.
        Field field = BookDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        BookDatabase old = (BookDatabase) field.get(null);
        if (old != null && old.db != null) {
            old.db.close();
        }
        field.set(null, null);
        BookDatabase.getInstance().open(RuntimeEnvironment.getApplication());
        return BookDatabase.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        // Rows written in a test are tagged "g1" and queries filter on it; a null source means no
        // source filter.
        AppConfig.ggnum = "g1";
        AppConfig.source = null;
        db = reopen();
    }

    @After
    public void tearDown() {
        // AppConfig is static and outlives the test, so both filters are reset here.
        AppConfig.ggnum = "0";
        AppConfig.source = null;
    }

    private int count(String sql) {
        // Returns the number of matching rows, not a column value, and closes the cursor itself.
        Cursor c = db.db.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void newDatabaseHasEveryTableAndVersion1IsUpgradedKeepingRows() throws Exception {
        String[] all = { "Books", "Bookmarks", "HotSearch", "LastReads", "ReadNotes", "SearchKeyWord", "dotKey",
                "popWindowInfos" };
        // Builds name IN ('Books','Bookmarks',...,'popWindowInfos'), so all eight tables present
        // gives a count of 8.
        String tables = "SELECT * FROM sqlite_master WHERE type = 'table' AND name IN ('" + String.join("','", all) + "')";
        assertEquals(5, db.db.getVersion());
        assertEquals(8, count(tables));

        // A version-1 file: the base tables only, with a book in them.
        db.db.execSQL("INSERT INTO Books (bk_id, bk_name, bk_path, bk_type, ggnum) VALUES (7, 'Old', 'ggbooknet/70', 6, 'g1')");
        // Drops indexes 4 to 7 (ReadNotes, SearchKeyWord, dotKey, popWindowInfos). What is left,
        // with version 1, looks like an old file; reopening must run the upgrade to version 5,
        // recreate those four tables and keep the Books row.
        for (int i = 4; i < 8; i++) {
            db.db.execSQL("DROP TABLE " + all[i]);
        }
        db.db.setVersion(1);
        db = reopen();
        assertEquals(5, db.db.getVersion());
        assertEquals(8, count(tables));
        assertEquals("Old", db.findBookById(7).name);
        // The lookup by book number 70 finds the row whose bk_path is 'ggbooknet/70', while
        // findBookById uses bk_id 7.
        assertEquals("ggbooknet/70", db.findLatestBook(70).path);
    }

    @Test
    public void shelfStoresFindsOrdersAndDeletesBooks() throws Exception {
        long alpha = db.addBook(101, 6, "Alpha", 3, 7, new Date(), "");
        BookRecord found = db.findLatestBook(101);
        assertEquals(alpha, found.id);
        assertEquals("g1", found.ggnum);
        // A type-1 book is stored with ggnum "123" instead of the current "g1".
        assertEquals("123", db.findBookById(db.addBook(105, 1, "File", 0, 0, new Date(), "")).ggnum);

        long beta = db.saveBook(102, "Beta", "start");
        // Saving the same book number again returns the existing row id rather than adding a row.
        assertEquals(beta, db.saveBook(102, "Beta", "start"));
        long gamma = db.saveBookOrFind(103, "Gamma", "start", 16);
        // saveBookOrFind returns the existing row for 103 when it is called again with type 9.
        assertEquals(gamma, db.saveBookOrFind(103, "Gamma", "start", 9));
        long delta = db.saveBookForType(104, "Delta", "start", 6);
        assertEquals("999", db.findBookById(delta).ggnum);
        // saveBookForType finds book 103 too, but stores the new type, as findBookForType shows
        // (9).
        assertEquals(gamma, db.saveBookForType(103, "Gamma", "start", 9));
        assertEquals(9, db.findBookForType(103).type);
        // books only read (types 8 and 16) stay off the shelf
        db.saveBookOrFind(106, "Read", "start", 8);
        db.saveBookOrFind(107, "Read too", "start", 16);

        // The five books of types 6, 1, 9 and 6 count. Books 106 and 107, of types 8 and 16, do
        // not.
        assertEquals(5, db.queryShelfBooks().size());
        AppConfig.source = "src";
        // A non-null source hides one shelf book; source stays "src" for the rest of this test.
        assertEquals(4, db.queryShelfBooks().size());
        AppConfig.ggnum = "g2";
        // A different ggnum hides every "g1" row, then the filter is restored.
        assertNull(db.findLatestBook(101));
        AppConfig.ggnum = "g1";

        db.updateProgress(beta, "here", 4, 9, 0.5f, 1);
        // The 5 ms gap gives alpha a later progress time, so it leads the recent list.
        Thread.sleep(5);
        db.updateProgress(alpha, "there", 5, 2, 0.25f, 0);
        assertEquals(alpha, db.queryRecentBooks().get(0).id);
        assertEquals(5, db.findBookById(alpha).chapterId);
        // With 16 more books, 18 have progress rows, yet the recent list stops at 15.
        for (int i = 0; i < 16; i++) {
            db.updateProgress(db.addBook(200 + i, 6, "B" + i, 0, 0, new Date(), ""), "x", 0, 0, 0f, 0);
        }
        assertEquals(15, db.queryRecentBooks().size());

        // A new progress call makes sure beta has a LastReads row, so the delete below must remove
        // it from all three tables.
        db.updateProgress(beta, "again", 1, 1, 0.1f, 0);
        BookmarkItem mark = new BookmarkItem(0, "mark", null, 1, 1, 0.1f, 0);
        // A bookmark is tied to a book through its id field, which holds the book's row id.
        mark.id = (int) beta;
        db.insertBookmarkRecord(mark);
        db.deleteBook((int) beta);
        assertNull(db.findBookById(beta));
        assertEquals(0, count("SELECT * FROM Bookmarks WHERE bk_id = " + beta));
        assertEquals(0, count("SELECT * FROM LastReads WHERE lr_bk_id = " + beta));
    }

    @Test
    public void bookmarksAreInsertedLoadedNewestFirstAndDeleted() throws Exception {
        int book = (int) db.addBook(301, 6, "Marked", 0, 0, new Date(), "");
        for (String text : new String[] { "first", "second" }) {
            BookmarkItem mark = new BookmarkItem(0, text, null, 2, 40, 0.3f, 1);
            mark.id = book;
            db.insertBookmarkRecord(mark);
            // The pause gives the two bookmarks different times, so their order can be checked.
            Thread.sleep(5);
        }
        BookItem item = db.loadBookWithBookmarks(book);
        // The path comes back as the book number, "301", not the row id.
        assertEquals("301", item.path);
        assertEquals(2, item.getBookmarks().size());
        BookmarkItem newest = item.getBookmarks().get(0);
        assertEquals("second", newest.text);
        db.deleteBookmark(newest.bookmarkId);
        // After the newest is deleted by its bookmarkId, "first" is the only one left.
        assertEquals("first", db.loadBookWithBookmarks(book).getBookmarks().get(0).text);
    }

    private NoteItem note(String bookId, int pId, int begin, int end, String remark) {
        NoteItem note = new NoteItem(bookId);
        note.setPId(pId);
        note.setBeginIndex(begin);
        note.setEndIndex(end);
        note.setRemark(remark);
        note.setBookType(6);
        return note;
    }

    @Test
    public void notesAreReplacedUpdatedQueriedCountedAndDeleted() {
        String book = String.valueOf(db.addBook(401, 6, "Noted", 0, 0, new Date(), ""));
        db.insertNote(note(book, 2, 0, 5, "a"));
        // Same book, pId and range 0 to 5 as the note above, so it replaces that note: one row
        // remains, with remark "b".
        db.insertNote(note(book, 2, 0, 5, "b"));
        db.insertNote(note(book, 1, 3, 8, "c"));
        assertEquals(1, db.queryNotes(book, 2).size());
        assertEquals("b", db.queryNotes(book, 2).get(0).getRemark());
        // Passing -1 as the pId returns every note of the book, and pId 1's note comes first.
        List<NoteItem> all = db.queryNotes(book, -1);
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getPId());

        NoteItem changed = note(book, 2, 0, 5, "d");
        changed.setNoteDate(new Date());
        db.updateNote(changed);
        // queryNote appends its argument to the WHERE clause, so the fragment must start with "
        // AND".
        NoteItem read = db.queryNote(" AND pId = 2");
        assertEquals("d", read.getRemark());
        // Updating with a null remark stores null rather than keeping "d".
        db.updateNote(note(book, 2, 0, 5, null));
        assertNull(db.queryNote(" AND pId = 2").getRemark());

        // One summary per book: the name is joined from Books and both notes are counted.
        List<NoteBookSummary> books = db.queryNoteBooks();
        assertEquals(1, books.size());
        assertEquals("Noted", books.get(0).bookName);
        assertEquals(2, books.get(0).noteCount);
        assertEquals(2, db.countNotes());
        // Arguments are book, book type, pId, begin and end; together they match only note "c".
        db.deleteNote(book, 6, 1, 3, 8);
        assertEquals(1, db.queryNotes(book, -1).size());
        AppConfig.ggnum = "g2";
        // countNotes is filtered by ggnum too: under "g2" it is 0.
        assertEquals(0, db.countNotes());
    }

    private PopupWindowInfo popup(int popid, int show, String left) {
        PopupWindowInfo info = new PopupWindowInfo();
        info.setPopid(popid);
        info.setShow(show);
        info.setLeftText(left);
        return info;
    }

    @Test
    public void searchWordsHotWordsDotKeysAndPopupsAreSaved() {
        db.saveSearchKeyWords(Arrays.asList(new SearchKeyWordItem("k1", 0, 5, 1, "k1"),
                new SearchKeyWordItem("k2", 0, 9, 1, "k2"), new SearchKeyWordItem("k3", 1, 7, 1, "k3"),
                new SearchKeyWordItem("k4", 0, 1, 2, "k4")));
        // Of the three words with 1 as fourth argument, only k1 and k2 come back, k2 (9) ahead of
        // k1 (5); k3 is still stored, as its count shows.
        List<SearchKeyWordItem> words = db.querySearchKeyWords(1);
        assertEquals(2, words.size());
        assertEquals("k2", words.get(0).getName());
        assertEquals(1, db.countSearchKeyWord("k3"));
        db.clearSearchKeyWords();
        assertTrue(db.querySearchKeyWords(2).isEmpty());
        try {
            // The null element throws part-way through the batch, and k5 is not left behind.
            db.saveSearchKeyWords(Arrays.asList(new SearchKeyWordItem("k5", 0, 1, 1, "k5"), null));
            fail();
        } catch (NullPointerException e) {
            assertEquals(0, db.countSearchKeyWord("k5"));
        }

        db.saveHotSearch(Arrays.asList(new HotSearchItem(0, "h1", 2, 80, 3, "h1"),
                new HotSearchItem(0, "h2", 2, 60, 4, "h2")));
        // Only h1 has 3 as its fifth argument, so it is the only hot word returned for 3.
        List<HotSearchItem> hot = db.queryHotSearch(3);
        assertEquals(1, hot.size());
        assertEquals("h1", hot.get(0).getName());
        db.clearHotSearch();
        assertTrue(db.queryHotSearch(4).isEmpty());

        long key = db.saveDotKey("dot");
        assertTrue(key > 0);
        // A key already saved returns its existing row id, and an empty key returns -1 without a
        // row.
        assertEquals(key, db.saveDotKey("dot"));
        assertEquals(-1, db.saveDotKey(""));

        db.savePopupWindow(popup(1, 0, "old"));
        // A second popup with the same popid replaces the first, so the query returns "new".
        db.savePopupWindow(popup(1, 0, "new"));
        assertEquals("new", db.queryPopupWindows().get(0).getLeftText());
        // The batch returns 1 for a popup with show 1, and the query then returns nothing. A later
        // batch for popid 2 with show 0 returns 0.
        assertEquals(1, db.savePopupWindows(Arrays.asList(popup(2, 1, "shown"))));
        assertTrue(db.queryPopupWindows().isEmpty());
        assertEquals(0, db.savePopupWindows(Arrays.asList(popup(2, 0, "again"))));
    }
}
