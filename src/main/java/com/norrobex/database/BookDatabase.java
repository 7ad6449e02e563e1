/*
 * Stores the reader's local data in the SQLite file books.db: shelf books, bookmarks, a recently
 * read list, reading notes, search keywords and hot words, dot keys and popup entries. All callers
 * share one lazily created instance, and open must run before any other method because every query
 * uses db. Most writes compile their statement on first use, keep it in a field and rebind it on
 * each call while holding the instance lock. Network books are addressed either by bk_id or by a
 * bk_path of the form ggbooknet/<id> together with ggnum and bk_type. Row readers map Books
 * columns by position in the order createBaseTables declares them, and deleting a book also
 * removes its bookmarks and last-read rows through triggers.
 */
package com.norrobex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.norrobex.AppConfig;
import com.norrobex.protocol.data.NoteBookSummary;
import com.norrobex.protocol.data.NoteItem;
import com.norrobex.search.HotSearchItem;
import com.norrobex.search.SearchKeyWordItem;
import com.jb.book.common.BookTypeUtils;
import com.jb.book.common.model.BookItem;
import com.jb.book.common.model.BookmarkItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jb.activity.mbook.business.push.PopupWindowInfo;

@SuppressWarnings("deprecation")
public final class BookDatabase
{
	/** 数据库版本号 */
	private final int dbVersion = 5;

	/**
	 * Set once by getInstance. The private constructor means all callers share this object, its db
	 * handle and its cached statements.
	 */
	private static BookDatabase instance;

	/**
	 * Null until open runs. Every method dereferences it without a check.
	 */
	SQLiteDatabase db;

	/**
	 * Each statement field is compiled by its owning method on first use and then reused.
	 * Parameters are rebound on every call, which is why those methods synchronize on this
	 * instance.
	 */
	SQLiteStatement insertBookStmt = null;

	SQLiteStatement updateBookInfoStmt = null;

	SQLiteStatement updateCoverPathStmt = null;

	SQLiteStatement updateBookNameStmt = null;

	SQLiteStatement updateProgressStmt = null;

	SQLiteStatement updateBookTypeStmt = null;

	SQLiteStatement updateChapterStmt = null;

	SQLiteStatement deleteBookStmt = null;

	SQLiteStatement updateCoverStateStmt = null;

	SQLiteStatement insertBookmarkStmt = null;

	SQLiteStatement deleteBookmarkStmt = null;

	SQLiteStatement insertLastReadStmt = null;

	SQLiteStatement deleteLastReadStmt = null;

	SQLiteStatement updateLastReadStmt = null;

	SQLiteStatement insertSearchKeyWordStmt = null;

	SQLiteStatement insertHotSearchStmt = null;

	SQLiteStatement pendingStmt3 = null;

	SQLiteStatement clearSearchKeyWordStmt = null;

	SQLiteStatement clearHotSearchStmt = null;

	SQLiteStatement replaceNoteStmt = null;

	SQLiteStatement deleteNoteStmt = null;

	SQLiteStatement updateNoteStmt = null;

	SQLiteStatement insertDotKeyStmt = null;

	SQLiteStatement deleteHiddenPopupsStmt = null;

	SQLiteStatement pendingStmt4 = null;

	SQLiteStatement replacePopupStmt = null;

	SQLiteStatement insertPopupStmt = null;

	private BookDatabase()
	{
	};

	/**
	 * 插入一本书到书架
	 * 
	 * @param book
	 *            书籍实体
	 * @param ggnum
	 *            版次标识
	 * @return 插入记录id
	 */
	private synchronized long insertBook(BookRecord book, String ggnum)
	{
		// Binds every column except bk_id, so SQLite assigns a fresh rowid. Books has no unique
		// column besides that key, so calling this twice for the same path adds two rows; callers
		// such as saveBookOrFind look the book up first. executeInsert returns the new rowid, or
		// -1 if the row was ignored.
		if (insertBookStmt == null) {
			insertBookStmt = db.compileStatement("INSERT OR IGNORE INTO Books (bc_id,bk_name,bk_path,bk_type,cover_path,rd_time,rd_text,rd_chapterId,rd_charIndex,rd_progress,name_order,pinyin,coverLoadState,rd_segmentId,bk_kind,exist_bm,zoom,ggnum) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		}
		insertBookStmt.bindLong(1, book.bcId);
		DbUtils.bindText(insertBookStmt, 2, book.name);
		// bindString rejects null, so book.path must be set before inserting.
		insertBookStmt.bindString(3, book.path);
		insertBookStmt.bindLong(4, book.type);
		DbUtils.bindText(insertBookStmt, 5, book.coverPath);
		DbUtils.bindDate(insertBookStmt, 6, book.readTime);
		DbUtils.bindText(insertBookStmt, 7, book.readText);
		insertBookStmt.bindLong(8, book.chapterId);
		insertBookStmt.bindLong(9, book.charIndex);
		insertBookStmt.bindDouble(10, book.progress);
		insertBookStmt.bindLong(11, book.nameOrder);
		DbUtils.bindText(insertBookStmt, 12, book.pinyin);
		insertBookStmt.bindLong(13, book.coverLoadState);
		insertBookStmt.bindLong(14, book.segmentId);
		insertBookStmt.bindLong(15, book.kind);
		insertBookStmt.bindLong(16, book.existBm);
		insertBookStmt.bindDouble(17, book.zoom);
		DbUtils.bindText(insertBookStmt, 18, ggnum);

		return insertBookStmt.executeInsert();
	}

	/**
	 * Finds one Books row by the network path ggbooknet/<id>, an exact ggnum and an optional set
	 * of bk_type values. Only the first matching row is read. Unlike findBookById, the returned
	 * path keeps its ggbooknet/ prefix.
	 */
	private BookRecord findBook(int id, String ggnum, int... booktypes)
	{
		BookRecord record = null;
		String type = "";
		// With two or more types, an OR group is built. For {6, 8}, x = 0 adds " and ( bk_type =
		// '6'", and x = 1, being last, adds " or bk_type = '8' )"; middle entries add plain
		// or-terms. A single type adds one and-term, and null or empty input adds no type filter.
		if (booktypes != null && booktypes.length > 1) {
			for (int x = 0; x < booktypes.length; x++) {
				if (x == 0) {
					type += " and ( bk_type = '" + booktypes[x] + "'";
				}
				if (x > 0 && x < booktypes.length - 1) {
					type += " or bk_type = '" + booktypes[x] + "'";
				}
				if (x == booktypes.length - 1) {
					type += " or bk_type = '" + booktypes[x] + "' )";
				}
			}
		} else if (booktypes != null && booktypes.length == 1) {
			type = "and bk_type = '" + booktypes[0] + "'";
		}
		String path = "ggbooknet/" + id;
		Cursor cursor = db.rawQuery("SELECT * FROM Books WHERE bk_path = '" + path + "' and ggnum = '" + ggnum + "'" + type, null);
		if (cursor.moveToNext()) {
			record = new BookRecord();
			// Columns are read by index in the declared Books order, bk_id through ggnum. A column
			// inserted anywhere but the end would shift all these indexes, here and in queryBooks
			// and findBookById.
			record.id = cursor.getInt(0);
			record.bcId = cursor.getInt(1);
			record.name = cursor.getString(2);
			record.path = cursor.getString(3);
			record.type = cursor.getInt(4);
			record.coverPath = cursor.getString(5);
			record.readTime = DbUtils.readDate(cursor, 6);
			record.readText = cursor.getString(7);
			record.chapterId = cursor.getInt(8);
			record.charIndex = cursor.getInt(9);
			record.progress = cursor.getFloat(10);
			record.nameOrder = cursor.getInt(11);
			record.pinyin = cursor.getString(12);
			record.coverLoadState = cursor.getInt(13);
			record.segmentId = cursor.getInt(14);
			record.kind = cursor.getInt(15);
			record.existBm = cursor.getInt(16);
			record.zoom = cursor.getFloat(17);
			record.ggnum = cursor.getString(18);
		}
		cursor.close();
		return record;
	}

	/**
	 * Lazily creates the shared instance. Being static synchronized, two threads cannot each
	 * create one.
	 */
	public static synchronized BookDatabase getInstance()
	{
		if (instance == null) {
			instance = new BookDatabase();
		}
		return instance;
	}

	/**
	 * where is pasted in as given, so it must be empty or begin with WHERE. Rows come newest
	 * rd_time first. With offtype true, rows of type 8 or 16 are dropped after being read. Every
	 * kept record has its ggbooknet/ prefix removed.
	 */
	private List<BookRecord> queryBooks(String where, boolean offtype)
	{
		ArrayList<BookRecord> books = new ArrayList<BookRecord>();
		Cursor cursor = db.rawQuery("SELECT * FROM Books " + where + " ORDER BY rd_time DESC", null);
		BookRecord record;
		while (cursor.moveToNext()) {
			record = new BookRecord();
			record.id = cursor.getInt(0);
			record.bcId = cursor.getInt(1);
			record.name = cursor.getString(2);
			record.path = cursor.getString(3);
			record.type = cursor.getInt(4);
			record.coverPath = cursor.getString(5);
			record.readTime = DbUtils.readDate(cursor, 6);
			record.readText = cursor.getString(7);
			record.chapterId = cursor.getInt(8);
			record.charIndex = cursor.getInt(9);
			record.progress = cursor.getFloat(10);
			record.nameOrder = cursor.getInt(11);
			record.pinyin = cursor.getString(12);
			record.coverLoadState = cursor.getInt(13);
			record.segmentId = cursor.getInt(14);
			record.kind = cursor.getInt(15);
			record.existBm = cursor.getInt(16);
			record.zoom = cursor.getFloat(17);
			record.ggnum = cursor.getString(18);
			if (offtype && (record.type == 8 || record.type == 16))
				continue;
			stripPathPrefix(record);
			books.add(record);
		}
		cursor.close();
		return books;
	}

	/**
	 * Turns ggbooknet/123 into 123 and leaves other paths alone; the path must not be null.
	 */
	private void stripPathPrefix(BookRecord record)
	{
		if (record.path.startsWith("ggbooknet/")) {
			record.path = record.path.substring("ggbooknet/".length());
		}
	}

	/**
	 * Adds a LastReads row stamped now when the book has none. Otherwise it refreshes lr_time on
	 * the book's existing rows through updateLastReadTime.
	 */
	private void touchLastRead(long book)
	{
		int count = 0;
		Cursor cursor = db.rawQuery("SELECT * FROM LastReads WHERE lr_bk_id = '" + book + "'", null);
		if (cursor.moveToNext()) {
			count = cursor.getCount();
		}
		cursor.close();
		if (count == 0) {
			insertLastRead(book, new Date());
		} else
			updateLastReadTime(book);
	}

	/**
	 * A record counts when it is non-null and its ggnum is '999', '123' or the current AppConfig
	 * ggnum. A null current ggnum leaves only the first two accepted.
	 */
	private boolean isValidBook(BookRecord b)
	{
		return ((b != null) && (("999".equals(b.ggnum) || ("123".equals(b.ggnum)) || ((AppConfig.getGgnum() != null) && (AppConfig.getGgnum().equals(b.ggnum))))));
	}

	private synchronized void updateLastReadTime(long book)
	{
		if (updateLastReadStmt == null) {
			updateLastReadStmt = db.compileStatement("UPDATE OR IGNORE LastReads SET lr_time = ? WHERE lr_bk_id = ?");
		}
		DbUtils.bindDate(updateLastReadStmt, 1, new Date());
		updateLastReadStmt.bindLong(2, book);
		updateLastReadStmt.execute();
	}

	/**
	 * If the stored version is below dbVersion, creates only the tables introduced after that
	 * version. Version 0 builds the full schema. Version 1 adds search keywords, notes, dot keys
	 * and popups; 2 adds notes onward; 3 adds dot keys and popups; 4 adds popups. Cases do not
	 * fall through, so each one lists every later table itself.
	 */
	private void createOrUpgradeTables()
	{
		int prevVer = db.getVersion();
		if (prevVer < dbVersion) {
			// Table creation and setVersion share one transaction, which commits at
			// endTransaction.
			db.beginTransaction();
			switch (prevVer) {
			case 0:
				createBaseTables();
				break;
			case 1:
				createSearchKeyWordTable();
				createReadNotesTable();
				createDotKeyTable();
				createPopupTable();
				break;
			case 2:
				createReadNotesTable();
				createDotKeyTable();
				createPopupTable();
				break;
			case 3:
				createDotKeyTable();
				createPopupTable();
				break;
			case 4:
				createPopupTable();
				break;
			}

			db.setTransactionSuccessful();
			db.setVersion(dbVersion);
			db.endTransaction();
			// VACUUM runs after endTransaction because SQLite refuses it inside a transaction.
			db.execSQL("VACUUM");
		}
	}

	/**
	 * 创建数据库，书籍表，书签表，最近阅读表
	 */
	private void createBaseTables()
	{
		// bk_id is INTEGER PRIMARY KEY, so it aliases the rowid that insertBook's executeInsert
		// returns.
		db.execSQL("CREATE TABLE IF NOT EXISTS Books(" + "[bk_id] INTEGER PRIMARY KEY, [bc_id] INTEGER, [bk_name] TEXT, [bk_path] TEXT NOT NULL, [bk_type] INT, [cover_path] TEXT, [rd_time] INTEGER, [rd_text] TEXT, [rd_chapterId] INT, [rd_charIndex] INT, [rd_progress] REAL, [name_order] INT, [pinyin] TEXT, [coverLoadState] INT, [rd_segmentId] INT, [bk_kind] INT , [exist_bm] INT, [zoom] REAL, [ggnum] TEXT NOT NULL" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks(" + "[bm_id] INTEGER PRIMARY KEY AUTOINCREMENT, [bk_id] INTEGER NOT NULL, [estab_time] INTEGER NOT NULL, [rd_text] TEXT, [rd_chapterId] INT, [rd_charIndex] INT, [rd_progress] REAL, [rd_segmentId] INT" + ")");

		// These two triggers remove a book's Bookmarks and LastReads rows before its Books row is
		// deleted; deleteBook relies on this. They are created without IF NOT EXISTS, and this
		// method is reached only when the stored version is 0.
		db.execSQL("CREATE TRIGGER Bookmarks_on_Books_delete_Trigger BEFORE DELETE ON Books " + "FOR EACH ROW BEGIN" + "   DELETE FROM Bookmarks WHERE bk_id=OLD.bk_id;" + " END;");

		db.execSQL("CREATE TABLE IF NOT EXISTS HotSearch(" + "[id] INTEGER PRIMARY KEY AUTOINCREMENT, [name] TEXT, [type] INT, [hot] INT, [code] INT, [py] TEXT" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS LastReads(" + "[lr_id] INTEGER PRIMARY KEY AUTOINCREMENT, [lr_time] INTEGER NOT NULL, [lr_bk_id] INTEGER NOT NULL, FOREIGN KEY (lr_bk_id) REFERENCES [Books]([bk_id])" + ")");

		db.execSQL("CREATE TRIGGER LastReads_on_Books_delete_Trigger BEFORE DELETE ON Books " + "FOR EACH ROW BEGIN" + "   DELETE FROM LastReads WHERE lr_bk_id=OLD.bk_id;" + " END;");

		// The later tables are created here too, so a fresh database reaches dbVersion in one
		// pass.
		createReadNotesTable();
		createSearchKeyWordTable();
		createDotKeyTable();
		createPopupTable();
	}

	/**
	 * 创建数据库，搜索关键字
	 */
	private void createSearchKeyWordTable()
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS SearchKeyWord(" + "[id]INTEGER PRIMARY KEY AUTOINCREMENT, [name] TEXT, [flag] INT, [weight] INT, [code] INT, [py] TEXT" + ")");
	}

	/**
	 * 创建笔记数据库
	 */
	private void createReadNotesTable()
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS ReadNotes(" + "[noteId] INTEGER PRIMARY KEY AUTOINCREMENT, [bookId] TEXT, [pId] INT, [segId] INT, [beginIndex] INT, [endIndex] INT, [content] TEXT, [colorType] INT, [noteDate] INTEGER, [remark] TEXT,[percent] REAL, [charIndexInChapter] INT,[bookType] INT" + ")");
		// The unique index over bookId, pId, segId, beginIndex and endIndex lets insertNote's
		// REPLACE overwrite an existing note on the same span.
		db.execSQL("CREATE UNIQUE INDEX [ReadNote2_INDEX] ON [ReadNotes]([bookId]  DESC,[pId]  DESC,[segId]  DESC,[beginIndex]  DESC,[endIndex]  DESC)");
	}

	/**
	 * 创建dotKey表
     */
	private void createDotKeyTable()
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS dotKey(" + "[id]INTEGER PRIMARY KEY AUTOINCREMENT, [dotKey] TEXT " + ")");
	}

	private void createPopupTable()
	{
		// popid is UNIQUE. As a result, savePopupWindow's REPLACE swaps out an existing entry,
		// while insertPopupWindow's INSERT OR IGNORE skips it.
		db.execSQL("CREATE TABLE IF NOT EXISTS popWindowInfos(" + "[id]INTEGER PRIMARY KEY AUTOINCREMENT, [popid] INT UNIQUE, [show] INT,[leftText] TEXT,[rightText] TEXT,[leftAction] TEXT,[rightAction] TEXT,[imageSrc] TEXT,[imageAction] TEXT" + ")");
	}

	private List<BookRecord> queryDefaultBooks()
	{
		// Selects books in the '123' ggnum or the current ggnum, with types 8 and 16 filtered out
		// by queryBooks.
		return queryBooks("where ggnum = '123' or ggnum = '" + AppConfig.getGgnum() + "'", true);
	}

	private List<BookRecord> queryAllBooksWithDefault()
	{
		// The '999' rows come first, followed by the default rows. Each part is sorted by rd_time
		// on its own, so a '999' book read long ago still precedes a current-ggnum book read
		// today.
		List<BookRecord> ret = queryDefaultBooks();
		List<BookRecord> list = queryBooks("where ggnum = '999'", true);
		list.addAll(ret);
		return list;
	}

	private List<Integer> queryLastReadIds()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Book ids are returned most recently read first; queryRecentBooks keeps this order.
		Cursor cursor = db.rawQuery("SELECT lr_bk_id FROM LastReads ORDER BY lr_time DESC", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getInt(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 删除show为0的弹窗记录
	 */
	private void deleteHiddenPopups()
	{
		if (deleteHiddenPopupsStmt == null) {
			deleteHiddenPopupsStmt = db.compileStatement("DELETE FROM popWindowInfos WHERE show = 0");
		}
		deleteHiddenPopupsStmt.execute();
	}

	/**
	 * 判断数据库是否存在该关键词
	 * 
	 * @return 不存在返回 0，出错返回 -1，否则返回查询到的数量
	 */
	public int countSearchKeyWord(String name)
	{
		// getCount gives the number of rows with exactly this name. String.valueOf turns a null
		// name into the text "null" instead of failing. Any exception gives -1.
		int count = 0;
		try {
			String sql = "SELECT * FROM SearchKeyWord WHERE name = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			if (cursor.moveToNext()) {
				count = cursor.getCount();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			count = -1;
		}
		return count;
	}

	public synchronized long insertBookmark(int bookID, int chapterID, int segmentId, int charIndex, float progress, String text)
	{

		// estab_time is stamped with the current time, which loadBookWithBookmarks sorts on. Only
		// bm_id is unique, so each call adds a row and returns its id.
		if (insertBookmarkStmt == null) {
			insertBookmarkStmt = db.compileStatement("INSERT OR IGNORE INTO Bookmarks (bk_id, estab_time, rd_text, rd_chapterId, rd_charIndex, rd_progress, rd_segmentId) VALUES (?,?,?,?,?,?,?)");
		}
		insertBookmarkStmt.bindLong(1, bookID);
		DbUtils.bindDate(insertBookmarkStmt, 2, new Date());
		DbUtils.bindText(insertBookmarkStmt, 3, text);
		insertBookmarkStmt.bindLong(4, chapterID);
		insertBookmarkStmt.bindLong(5, charIndex);
		insertBookmarkStmt.bindDouble(6, progress);
		insertBookmarkStmt.bindLong(7, segmentId);

		return insertBookmarkStmt.executeInsert();
	}

	public long addBook(int id, int type, String bookName, int chapterId, int charIndex, Date readTime, String coverImg)
	{
		// The record is keyed by path ggbooknet/<id> with kind 1; its ggnum is chosen later by
		// insertBookRecord. A null or empty coverImg leaves coverPath as the constructor set it.
		String path = "ggbooknet/" + id;
		BookRecord record = new BookRecord(bookName, "", type);
		record.chapterId = chapterId;
		record.charIndex = charIndex;
		record.readTime = readTime;
		record.kind = 1;
		record.path = path;
		if (coverImg != null && coverImg.length() != 0) {
			record.coverPath = coverImg;

		}
		return insertBookRecord(record);
	}

	public long saveBook(int id, String bookName, String readText)
	{
		// Delegates with type 6, so lookup goes through findLatestBook before any insert.
		return saveBookOrFind(id, bookName, readText, 6);
	}

	public long saveBookForType(int id, String bookName, String readText, int type)
	{
		// For type 6, searches types 6 or 8, first in ggnum '999' and then in the current ggnum;
		// type 9 does the same with 9 or 16. A hit has its bk_type changed to the requested type
		// and its id returned. On a miss, or for any other type, a new kind 1 row is inserted
		// directly with ggnum '999', bypassing insertBookRecord's ggnum choice.
		BookRecord existing = null;
		if (type == 6) {
			existing = findBook(id, "999", new int[] { 6, 8 });
			if (existing == null) {
				existing = findBook(id, AppConfig.getGgnum(), new int[] { 6, 8 });
			}
		} else if (type == 9) {
			existing = findBook(id, "999", new int[] { 9, 16 });
			if (existing == null) {
				existing = findBook(id, AppConfig.getGgnum(), new int[] { 9, 16 });
			}
		}
		if (existing != null) {
			updateBookType(existing.id, type);
			return existing.id;
		}
		BookRecord record = newBookRecord(bookName, "ggbooknet/" + id, readText, type);
		record.kind = 1;
		return insertBook(record,"999");

	}

	public synchronized long insertLastRead(long bookID, Date readTime)
	{
		// Adds a row even when the book already has one; touchLastRead checks before calling this.
		if (insertLastReadStmt == null) {
			insertLastReadStmt = db.compileStatement("INSERT OR IGNORE INTO LastReads (lr_time, lr_bk_id) VALUES (?,?)");
		}
		DbUtils.bindDate(insertLastReadStmt, 1, readTime);
		insertLastReadStmt.bindLong(2, bookID);
		return insertLastReadStmt.executeInsert();
	}

	public long insertBookRecord(BookRecord book)
	{
		// An empty ggnum is filled in: '123' for types BookTypeUtils treats as local, otherwise
		// the current AppConfig ggnum. A non-empty ggnum is kept.
		String ggnum = book.ggnum;
		if (ggnum == null || ggnum.length() == 0) {
			if (BookTypeUtils.isLocalType(book.type)) {
				ggnum = "123";
			}else{
				ggnum = AppConfig.getGgnum();
			}
		}
		return insertBook(book,ggnum);
	}

	public synchronized long insertNote(NoteItem note)
	{
		// Uses REPLACE, so a note on the same book, chapter, segment and span replaces the old row
		// and gets a new noteId. Any failure is swallowed and -1 is returned.
		long id = -1;
		try {
			if (replaceNoteStmt == null) {
				replaceNoteStmt = db.compileStatement("REPLACE INTO ReadNotes (bookId, pId, segId, beginIndex, endIndex, content, colorType, noteDate, remark,percent, charIndexInChapter,bookType) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
			}
			DbUtils.bindText(replaceNoteStmt, 1, note.getBookId());
			replaceNoteStmt.bindLong(2, note.getPId());
			replaceNoteStmt.bindLong(3, note.getSegId());
			replaceNoteStmt.bindLong(4, note.getBeginIndex());
			replaceNoteStmt.bindLong(5, note.getEndIndex());
			DbUtils.bindText(replaceNoteStmt, 6, note.getContent());
			replaceNoteStmt.bindLong(7, note.getColorType());
			// noteDate is set to now, ignoring any date carried by the note.
			DbUtils.bindDate(replaceNoteStmt, 8, new Date());
			DbUtils.bindText(replaceNoteStmt, 9, note.getRemark());
			replaceNoteStmt.bindDouble(10, note.getPercent());
			replaceNoteStmt.bindLong(11, note.getCharIndexInChapter());
			replaceNoteStmt.bindLong(12, note.getBookType());
			id = replaceNoteStmt.executeInsert();
		} catch (Exception e) {
		}
		return id;
	}

	public long insertBookmarkRecord(BookmarkItem bookmark)
	{
		return insertBookmark(bookmark.id, bookmark.chapterId, bookmark.segmentId, bookmark.charIndex, bookmark.progress, bookmark.text);
	}

	public BookRecord findLatestBook(int id)
	{
		// First searches the current ggnum for types 8, 6 or 7. If that fails and the source is
		// not "src", falls back to ggnum '999' with type 6 only.
		BookRecord record = findBook(id, AppConfig.getGgnum(), new int[] { 8, 6, 7, 7 });
		return record != null ? record : ("src".equals(AppConfig.getSource()) ? null : findBook(id, "999", new int[] { 6 }));
	}

	public BookRecord findBookById(long ID)
	{
		BookRecord record = null;
		// Same column mapping as findBook, except the returned path has its ggbooknet/ prefix
		// removed.
		Cursor cursor = db.rawQuery("SELECT * FROM Books WHERE bk_id = '" + ID + "'", null);
		if (cursor.moveToNext()) {
			record = new BookRecord();
			record.id = cursor.getInt(0);
			record.bcId = cursor.getInt(1);
			record.name = cursor.getString(2);
			record.path = cursor.getString(3);
			record.type = cursor.getInt(4);
			record.coverPath = cursor.getString(5);
			record.readTime = DbUtils.readDate(cursor, 6);
			record.readText = cursor.getString(7);
			record.chapterId = cursor.getInt(8);
			record.charIndex = cursor.getInt(9);
			record.progress = cursor.getFloat(10);
			record.nameOrder = cursor.getInt(11);
			record.pinyin = cursor.getString(12);
			record.coverLoadState = cursor.getInt(13);
			record.segmentId = cursor.getInt(14);
			record.kind = cursor.getInt(15);
			record.existBm = cursor.getInt(16);
			record.zoom = cursor.getFloat(17);
			record.ggnum = cursor.getString(18);
			stripPathPrefix(record);
		}
		cursor.close();
		return record;
	}

	public BookRecord newBookRecord(String name, String path, String readText, int type)
	{
		return new BookRecord(name, path, readText, type, 0, null, 0);
	}

	public List<NoteItem> queryNotes(String bookID, int pId)
	{
		// A pId of -1 returns every chapter's notes, ordered by chapter, percent and start index;
		// any other pId limits to that chapter, ordered by start index. Column 1 is not read; each
		// note takes the bookID argument. An exception ends the loop and returns what was
		// collected so far.
		List<NoteItem> list = new ArrayList<NoteItem>();
		try {
			String sql = "";
			if (pId == -1) {
				sql = "SELECT * FROM ReadNotes WHERE bookId = ? ORDER BY pId,percent,beginIndex ";
			} else {
				sql = "SELECT * FROM ReadNotes WHERE bookId = ? AND pId=" + pId + " ORDER BY beginIndex";
			}
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(bookID) });
			while (cursor.moveToNext()) {
				NoteItem note = new NoteItem(bookID);
				note.setNoteId(cursor.getInt(0));
				note.setPId(cursor.getInt(2));
				note.setSegId(cursor.getInt(3));
				note.setBeginIndex(cursor.getInt(4));
				note.setEndIndex(cursor.getInt(5));
				note.setContent(cursor.getString(6));
				note.setColorType(cursor.getInt(7));
				note.setNoteDate(DbUtils.readDate(cursor, 8));
				note.setRemark(cursor.getString(9));
				note.setPercent(cursor.getFloat(10));
				note.setCharIndexInChapter(cursor.getInt(11));
				note.setBookType(cursor.getInt(12));
				list.add(note);
			}
			cursor.close();
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Changes bk_type for one row by bk_id. saveBookForType uses it to retag a found copy.
	 */
	public synchronized void updateBookType(long bookId, int type)
	{
		if (updateBookTypeStmt == null) {
			updateBookTypeStmt = db.compileStatement("UPDATE OR IGNORE Books SET bk_type = ? WHERE bk_id = ?");
		}
		updateBookTypeStmt.bindLong(1, type);
		updateBookTypeStmt.bindLong(2, bookId);
		updateBookTypeStmt.execute();
	}

	public synchronized void updateChapter(long bookId, int chapterId, int segmentId)
	{
		if (updateChapterStmt == null) {
			updateChapterStmt = db.compileStatement("UPDATE OR IGNORE Books SET rd_chapterId = ?, rd_segmentId = ? WHERE bk_id = ?");
		}
		updateChapterStmt.bindLong(1, chapterId);
		updateChapterStmt.bindLong(2, segmentId);
		updateChapterStmt.bindLong(3, bookId);
		updateChapterStmt.execute();
	}

	/**
	 * Moves the reading position and sets rd_time to now, so the book rises in queryBooks order.
	 * It then records the read in LastReads through touchLastRead. readText must be non-null
	 * because bindString rejects null.
	 */
	public synchronized void updateProgress(long bookId, String readText, int chapterId, int charIndex, float progress, int segmentId)
	{
		if (updateProgressStmt == null) {
			updateProgressStmt = db.compileStatement("UPDATE OR IGNORE Books SET rd_chapterId = ?, rd_segmentId = ?, rd_charIndex = ?, rd_progress = ?, rd_text = ?, rd_time = ? WHERE bk_id = ?");
		}
		updateProgressStmt.bindLong(1, chapterId);
		updateProgressStmt.bindLong(2, segmentId);
		updateProgressStmt.bindLong(3, charIndex);
		updateProgressStmt.bindDouble(4, progress);
		updateProgressStmt.bindString(5, readText);
		DbUtils.bindDate(updateProgressStmt, 6, new Date());
		updateProgressStmt.bindLong(7, bookId);
		updateProgressStmt.execute();
		touchLastRead(bookId);
	}

	/**
	 * 打开数据库
	 * 
	 * @param context
	 */
	public void open(Context context)
	{
		// Only the first call opens the file and runs the schema check; later calls, even with
		// another context, do nothing.
		if (db == null) {
			db = context.openOrCreateDatabase("books.db", Context.MODE_PRIVATE, null);
			createOrUpgradeTables();
		}
	}

	/**
	 * If beginTransaction throws, the error is dropped and the runnable runs without a
	 * transaction. Otherwise a normal return commits. An exception skips setTransactionSuccessful,
	 * so endTransaction rolls back before the exception propagates.
	 */
	protected void runInTransaction(Runnable runnable)
	{
		boolean needToCommit = false;
		try {
			db.beginTransaction();
			needToCommit = true;
		} catch (Throwable tr) {
		}
		try {
			runnable.run();
			if (needToCommit) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (needToCommit) {
				db.endTransaction();
			}
		}
	}

	public synchronized void updateCoverLoadState(String bookId, int state, int type)
	{
		// Matches by path and type across every ggnum, so every copy of the book with that type
		// gets the new state.
		String bkPath = "ggbooknet/" + bookId;
		if (updateCoverStateStmt == null) {
			updateCoverStateStmt = db.compileStatement("UPDATE OR IGNORE Books SET coverLoadState = ? WHERE bk_path =? and bk_type = ?");
		}
		updateCoverStateStmt.bindLong(1, state);
		updateCoverStateStmt.bindString(2, bkPath);
		updateCoverStateStmt.bindLong(3, type);
		updateCoverStateStmt.execute();
	}

	public synchronized void deleteNote(String bookID, int bookType, int pId, int beginIndex, int endIndex)
	{
		try {
			if (deleteNoteStmt == null) {
				deleteNoteStmt = db.compileStatement("DELETE FROM ReadNotes WHERE beginIndex =? AND endIndex=? AND bookId=? AND pId=? AND bookType=?");
			}
			deleteNoteStmt.bindLong(1, beginIndex);
			deleteNoteStmt.bindLong(2, endIndex);
			DbUtils.bindText(deleteNoteStmt, 3, bookID);
			deleteNoteStmt.bindLong(4, pId);
			deleteNoteStmt.bindLong(5, bookType);
			deleteNoteStmt.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * 修改书籍信息
	 * 
	 * @param name
	 * @param id
	 */
	public synchronized void updateBookInfo(String name, int id, int type, int chapterId, int charIndex, Date date)
	{
		// Only rows in the current ggnum with this path and type change. name and
		// AppConfig.getGgnum() must be non-null for bindString.
		String path = "ggbooknet/" + id;
		if (updateBookInfoStmt == null) {
			updateBookInfoStmt = db.compileStatement("UPDATE OR IGNORE Books SET bk_name = ?," + "rd_chapterId = ?, rd_charIndex = ?, rd_time = ? WHERE bk_path = ? AND ggnum = ? AND bk_type = ?");
		}
		updateBookInfoStmt.bindString(1, name);
		updateBookInfoStmt.bindLong(2, chapterId);
		updateBookInfoStmt.bindLong(3, charIndex);
		DbUtils.bindDate(updateBookInfoStmt, 4, date);
		updateBookInfoStmt.bindString(5, path);
		updateBookInfoStmt.bindString(6, AppConfig.getGgnum());
		updateBookInfoStmt.bindLong(7, type);
		updateBookInfoStmt.execute();
	}

	/**
	 * 修改封面路径
	 * 
	 * @param bookId
	 * @param path
	 */
	public synchronized void updateCoverPath(String bookId, String path, int type)
	{
		// Rows whose ggnum is 999 are excluded; every other row with this path and type gets the
		// new cover path.
		String bkPath = "ggbooknet/" + bookId;
		if (updateCoverPathStmt == null) {
			updateCoverPathStmt = db.compileStatement("UPDATE OR IGNORE Books SET cover_path = ? WHERE bk_path = ? and ggnum != 999 and bk_type = ?");
		}
		updateCoverPathStmt.bindString(1, path);
		updateCoverPathStmt.bindString(2, bkPath);
		updateCoverPathStmt.bindLong(3, type);
		updateCoverPathStmt.execute();
	}

	/**
	 * 保存搜索热词
	 * 
	 * @param items
	 */
	public synchronized void saveHotSearch(final List<HotSearchItem> items)
	{
		// The task runs through runInTransaction while this instance's lock is held, so other
		// synchronized methods wait until it finishes.
		runInTransaction(new SaveHotSearchTask(this, items));
	}

	/**
	 * 保存弹窗
	 * 
	 * @param popupWindowInfo
	 */
	public synchronized void savePopupWindow(PopupWindowInfo popupWindowInfo)
	{
		// A null info is ignored. Null text fields are stored as empty strings, and an entry with
		// the same popid is replaced.
		if (popupWindowInfo != null) {
			if (replacePopupStmt == null) {
				replacePopupStmt = db.compileStatement("REPLACE INTO popWindowInfos (popid,show,leftText,rightText,leftAction,rightAction,imageSrc,imageAction) VALUES (?,?,?,?,?,?,?,?)");
			}
			replacePopupStmt.bindLong(1, popupWindowInfo.getPopid());
			replacePopupStmt.bindLong(2, popupWindowInfo.getShow());
			replacePopupStmt.bindString(3, popupWindowInfo.getLeftText() == null ? "" : popupWindowInfo.getLeftText());
			replacePopupStmt.bindString(4, popupWindowInfo.getRightText() == null ? "" : popupWindowInfo.getRightText());
			replacePopupStmt.bindString(5, popupWindowInfo.getLeftAction() == null ? "" : popupWindowInfo.getLeftAction());
			replacePopupStmt.bindString(6, popupWindowInfo.getRightAction() == null ? "" : popupWindowInfo.getRightAction());
			replacePopupStmt.bindString(7, popupWindowInfo.getImageSrc() == null ? "" : popupWindowInfo.getImageSrc());
			replacePopupStmt.bindString(8, popupWindowInfo.getImageAction() == null ? "" : popupWindowInfo.getImageAction());
			replacePopupStmt.execute();
		}
	}

	/**
	 * Types 6 and 8 look up through findLatestBook, and 9 and 16 through findBookForType. A miss
	 * inserts a new kind 1 record via insertBookRecord and returns its rowid. Any other type
	 * returns 0 without touching the table.
	 */
	public long saveBookOrFind(int id, String bookName, String readText, int type)
	{
		long bookId = 0;
		if (type == 6 || type == 8) {
			BookRecord record = findLatestBook(id);
			if (record == null) {
				BookRecord newBookRecord = newBookRecord(bookName, "ggbooknet/" + id, readText, type);
				newBookRecord.kind = 1;
				bookId = insertBookRecord(newBookRecord);
			} else {
				bookId = record.id;
			}
		} else if (type == 9 || type == 16) {
			BookRecord record = findBookForType(id);
			if (record == null) {
				BookRecord newRecord = newBookRecord(bookName, "ggbooknet/" + id, readText, type);
				newRecord.kind = 1;
				bookId = insertBookRecord(newRecord);
			} else {
				bookId = record.id;
			}
		}
		return bookId;
	}

	/**
	 * Returns the new rowid, or -1 for a null info or when a row with the same popid already
	 * exists and the insert is ignored.
	 */
	public synchronized long insertPopupWindow(PopupWindowInfo popupWindowInfo)
	{
		long id = -1L;
		if (popupWindowInfo != null) {
			if (insertPopupStmt == null) {
				insertPopupStmt = db.compileStatement("INSERT OR IGNORE INTO popWindowInfos (popid,show,leftText,rightText,leftAction,rightAction,imageSrc,imageAction) VALUES (?,?,?,?,?,?,?,?)");
			}
			insertPopupStmt.bindLong(1, popupWindowInfo.getPopid());
			insertPopupStmt.bindLong(2, popupWindowInfo.getShow());
			insertPopupStmt.bindString(3, popupWindowInfo.getLeftText() == null ? "" : popupWindowInfo.getLeftText());
			insertPopupStmt.bindString(4, popupWindowInfo.getRightText() == null ? "" : popupWindowInfo.getRightText());
			insertPopupStmt.bindString(5, popupWindowInfo.getLeftAction() == null ? "" : popupWindowInfo.getLeftAction());
			insertPopupStmt.bindString(6, popupWindowInfo.getRightAction() == null ? "" : popupWindowInfo.getRightAction());
			insertPopupStmt.bindString(7, popupWindowInfo.getImageSrc() == null ? "" : popupWindowInfo.getImageSrc());
			insertPopupStmt.bindString(8, popupWindowInfo.getImageAction() == null ? "" : popupWindowInfo.getImageAction());
			id = insertPopupStmt.executeInsert();
		}
		return id;
	}
	
	/**
	 * First searches the current ggnum for types 9 or 16. If that fails and the source is not
	 * "src", falls back to ggnum '999' with type 9 only.
	 */
	public BookRecord findBookForType(int id){
		BookRecord ret = findBook(id, AppConfig.getGgnum(), new int[] { 9 ,16});
		return ret != null?ret:"src".equals(AppConfig.getSource())?null:findBook(id,"999",new int[]{9});
	}

	/**
	 * condition is appended after WHERE 1=1, so it must start with AND or be empty. Each row
	 * overwrites the same NoteItem, so the last row wins. With no rows, the default-constructed
	 * note is returned.
	 */
	public NoteItem queryNote(String condition)
	{
		NoteItem note = new NoteItem();
		try {
			String sql = "SELECT * FROM ReadNotes WHERE 1=1 " + condition;
			Cursor noteCursor = db.rawQuery(sql, null);
			while (noteCursor.moveToNext()) {
				note.setNoteId(noteCursor.getInt(0));
				note.setBookId(noteCursor.getString(1));
				note.setPId(noteCursor.getInt(2));
				note.setSegId(noteCursor.getInt(3));
				note.setBeginIndex(noteCursor.getInt(4));
				note.setEndIndex(noteCursor.getInt(5));
				note.setContent(noteCursor.getString(6));
				note.setColorType(noteCursor.getInt(7));
				note.setNoteDate(DbUtils.readDate(noteCursor, 8));
				note.setRemark(noteCursor.getString(9));
				note.setPercent(noteCursor.getFloat(10));
				note.setCharIndexInChapter(noteCursor.getInt(11));
				note.setBookType(noteCursor.getInt(12));

			}
			noteCursor.close();
		} catch (Exception e) {
		}
		return note;
	}

	/**
	 * With source "src", only default-ggnum books are shown; otherwise '999' books are listed
	 * ahead of them.
	 */
	public List<BookRecord> queryShelfBooks()
	{
		return (!"src".equals(AppConfig.getSource()) ? queryAllBooksWithDefault() : queryDefaultBooks());
	}

	public synchronized void deleteBookmark(long bookmarkId)
	{
		if (deleteBookmarkStmt == null) {
			deleteBookmarkStmt = db.compileStatement("DELETE FROM Bookmarks WHERE bm_id = ?");
		}
		deleteBookmarkStmt.bindLong(1, bookmarkId);
		deleteBookmarkStmt.execute();
	}

	/**
	 * Changes date, remark and color of the note matching span, book, chapter and book type.
	 * Unlike insertNote, the date comes from the note. Errors are ignored.
	 */
	public synchronized void updateNote(NoteItem note)
	{
		try {
			if (updateNoteStmt == null) {
				updateNoteStmt = db.compileStatement("UPDATE OR IGNORE ReadNotes SET noteDate = ?, remark = ?, colorType = ? WHERE beginIndex = ? AND endIndex = ? AND bookId = ? AND pId = ? AND bookType=?");
			}
			DbUtils.bindDate(updateNoteStmt, 1, note.getNoteDate());
			DbUtils.bindText(updateNoteStmt, 2, note.getRemark());
			updateNoteStmt.bindLong(3, note.getColorType());
			updateNoteStmt.bindLong(4, note.getBeginIndex());
			updateNoteStmt.bindLong(5, note.getEndIndex());
			DbUtils.bindText(updateNoteStmt, 6, note.getBookId());
			updateNoteStmt.bindLong(7, note.getPId());
			updateNoteStmt.bindLong(8, note.getBookType());
			updateNoteStmt.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * 修改书名
	 * 
	 * @param bookId
	 * @param name
	 */
	public synchronized void updateBookName(String bookId, String name, int type)
	{
		// Renames every row with this path and type except those whose ggnum is 999.
		String path = "ggbooknet/" + bookId;
		if (updateBookNameStmt == null) {
			updateBookNameStmt = db.compileStatement("UPDATE OR IGNORE Books SET bk_name = ? WHERE bk_path = ? and ggnum != 999 and bk_type = ?");
		}
		updateBookNameStmt.bindString(1, name);
		updateBookNameStmt.bindString(2, path);
		updateBookNameStmt.bindLong(3, type);

		updateBookNameStmt.execute();
	}

	/**
	 * 保存搜索关键字
	 * 
	 * @param keyWordItems
	 */
	public synchronized void saveSearchKeyWords(final List<SearchKeyWordItem> keyWordItems)
	{
		// Runs the task in one transaction while holding the instance lock, as saveHotSearch does.
		runInTransaction(new SaveSearchKeyWordTask(this, keyWordItems));
	}

	/**
	 * 传入多个弹窗的集合
	 * 
	 * @param popupWindowInfoList
	 */
	public synchronized long savePopupWindows(List<PopupWindowInfo> popupWindowInfoList)
	{
		// Null or empty input returns 0 without clearing anything. Otherwise rows with show = 0
		// are deleted, then each popup is inserted and only successful inserts are counted. For
		// example, three popups where one popid is still stored with show = 1 return 2.
		long id = 0;
		if (popupWindowInfoList == null || popupWindowInfoList.size() == 0) {
			return 0;
		}
		deleteHiddenPopups();
		for (PopupWindowInfo popup : popupWindowInfoList) {
			if (insertPopupWindow(popup) != -1) {
				id++;
			}
		}
		return id;
	}

	public BookRecord createBookRecord(String name, String path, int type)
	{
		return new BookRecord(name, path, type);
	}

	/**
	 * No filter: returns every ggnum and keeps types 8 and 16, newest rd_time first.
	 */
	public List<BookRecord> queryEveryBook()
	{
		return queryBooks("", false);
	}

	/**
	 * The delete triggers also remove this book's bookmarks and last-read rows.
	 */
	public synchronized void deleteBook(int bookId)
	{
		if (deleteBookStmt == null) {
			deleteBookStmt = db.compileStatement("DELETE FROM Books WHERE bk_id = ?");
		}
		deleteBookStmt.bindLong(1, bookId);
		deleteBookStmt.execute();
	}

	/**
	 * Removes every note stored under this book id; errors are dropped.
	 */
	public void deleteNotesByBook(String strBookId)
	{
		try {
			String sql = "DELETE FROM ReadNotes WHERE bookId = ?";
			db.execSQL(sql, new Object[] { String.valueOf(strBookId) });
		} catch (Exception e) {
		}
	}

	/**
	 * 传入长Key,若数据库里有此Key则返回ID，无则添加
	 * 
	 * @param key
	 * @return
	 */
	public synchronized long saveDotKey(String key)
	{
		// Returns the id of an existing row with this key, otherwise the rowid of a newly inserted
		// one. An empty key returns -1 without touching the table.
		long id = -1;

		if (TextUtils.isEmpty(key)) {
			return id;
		}

		id = findDotKeyId(key);
		if (id <= 0) {
			if (insertDotKeyStmt == null) {
				insertDotKeyStmt = db.compileStatement("INSERT OR IGNORE INTO dotKey (dotKey) VALUES (?)");
			}
			DbUtils.bindText(insertDotKeyStmt, 1, key);
			id = insertDotKeyStmt.executeInsert();
		}

		return id;
	}

	/**
	 * Returns null when no Books row has this id. Bookmarks are added newest first. By column, 0
	 * is bm_id, 2 estab_time, 3 text, then chapter, char index, progress and segment.
	 */
	public BookItem loadBookWithBookmarks(int bookID)
	{
		BookRecord record = findBookById(bookID);
		if (record == null)
			return null;
		String path = record.path;
		if (path.startsWith("ggbooknet/")) {
			path = path.substring("ggbooknet/".length());
		}
		BookItem book = new BookItem(bookID, record.name, path, record.type, record.kind);
		Cursor cursor = db.rawQuery("SELECT * FROM Bookmarks WHERE bk_id = '" + bookID + "'" + "ORDER BY estab_time DESC", null);
		while (cursor.moveToNext()) {
			BookmarkItem bookmark = new BookmarkItem(cursor.getLong(0), cursor.getString(3), DbUtils.readDate(cursor, 2), cursor.getInt(4), cursor.getInt(5), cursor.getFloat(6), cursor.getInt(7));
			book.addBookmark(bookmark);
		}
		cursor.close();
		return book;
	}

	/**
	 * Returns null when LastReads is empty, but an empty list when rows exist and none pass
	 * isValidBook. Books are checked in lr_time order, newest first.
	 */
	public List<BookRecord> queryRecentBooks()
	{
		List<BookRecord> list = new ArrayList<BookRecord>();
		List<Integer> lastReads = queryLastReadIds();
		if ((lastReads != null) && (lastReads.size() != 0)) {
			for (int x = 0; x < lastReads.size(); x++) {
				BookRecord b = findBookById(lastReads.get(x));
				if (isValidBook(b)) {
					list.add(b);
				}
			}
			// Beyond fifteen valid books, the LastReads rows for every later one are deleted and
			// the list is rebuilt. For example, 20 valid entries remove rows for entries 16 to 20
			// and return 15.
			if (list.size() > 15) {
				for (int i = 15; i < list.size(); i++) {
					BookRecord b = list.get(i);
					if ((b != null) && (b.id != 0)) {
						deleteLastRead(b.id);
					}
				}
				lastReads = queryLastReadIds();
				list.clear();
				for (int i = 0; i < lastReads.size(); i++) {
					BookRecord b = findBookById(lastReads.get(i));
					if (isValidBook(b)) {
						list.add(b);
					}
				}
			}
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Returns the id of the first row holding exactly this key, or -1 when the key is empty or
	 * absent.
	 */
	public synchronized long findDotKeyId(String key)
	{
		long id = -1;
		if (TextUtils.isEmpty(key)) {
			return id;
		}
		Cursor cursor = db.rawQuery("SELECT * FROM dotKey WHERE dotKey = ?", new String[] { key });
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * 清理所有搜索关键字
	 */
	public synchronized void clearSearchKeyWords()
	{
		if (clearSearchKeyWordStmt == null) {
			clearSearchKeyWordStmt = db.compileStatement("DELETE FROM SearchKeyWord");
		}
		clearSearchKeyWordStmt.execute();
	}

	/**
	 * Deletes every LastReads row for this book id, not a single row.
	 */
	public synchronized void deleteLastRead(int id)
	{
		if (deleteLastReadStmt == null) {
			deleteLastReadStmt = db.compileStatement("DELETE FROM LastReads WHERE lr_bk_id = ?");
		}
		deleteLastReadStmt.bindLong(1, id);
		deleteLastReadStmt.execute();
	}

	public List<HotSearchItem> queryHotSearch(int code)
	{
		// Column 4 is not read; each item takes the code argument, and column 5 supplies py.
		Cursor hotSearchCursor = db.rawQuery("SELECT * FROM HotSearch WHERE code = '" + code + "'", null);
		String name = null;
		int type = 0;
		int hot = 0;
		String py = null;
		int id = 0;
		List<HotSearchItem> list = new ArrayList<HotSearchItem>();
		while (hotSearchCursor.moveToNext()) {
			id = hotSearchCursor.getInt(0);
			name = hotSearchCursor.getString(1);
			type = hotSearchCursor.getInt(2);
			hot = hotSearchCursor.getInt(3);
			py = hotSearchCursor.getString(5);
			list.add(new HotSearchItem(id, name, type, hot, code, py));
		}
		hotSearchCursor.close();
		return list;
	}

	/**
	 * 清理所有热词关键字
	 */
	public synchronized void clearHotSearch()
	{
		if (clearHotSearchStmt == null) {
			clearHotSearchStmt = db.compileStatement("DELETE FROM HotSearch");
		}
		clearHotSearchStmt.execute();
	}

	public List<NoteBookSummary> queryNoteBooks()
	{
		List<NoteBookSummary> list = new ArrayList<NoteBookSummary>();
		try {

			// Joins notes to books in the current ggnum and groups them by bk_path. Each summary
			// carries the note count and the newest noteDate, read as text. Summaries are ordered
			// latest note first. Errors leave the list as built so far.
			String sql = "SELECT a.bookId,b.bk_name,b.cover_path,max(b.ggnum) as ggnum,count(*) as noteTotal,max(noteDate) as lastDetail FROM ReadNotes as a JOIN Books as b on a.bookId = b.bk_id where b.ggnum = '" + AppConfig.getGgnum() + "' group by b.bk_path order by lastDetail DESC";

			Cursor cursor = db.rawQuery(sql, null);
			NoteBookSummary record;
			while (cursor.moveToNext()) {
				record = new NoteBookSummary();
				record.bookId = cursor.getInt(0);
				record.bookName = cursor.getString(1);
				record.coverPath = cursor.getString(2);
				record.noteCount = cursor.getInt(4);
				record.lastNoteDate = cursor.getString(5);
				list.add(record);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 获取搜索关键字
	 * 
	 * @param code
	 *            热词类型 频道,搜索,阅读器
	 * @return 获取该类型下的所有热词
	 */
	public List<SearchKeyWordItem> querySearchKeyWords(int code)
	{
		String name = null;
		int flag = 0;
		int weight = 0;
		String py = null;
		List<SearchKeyWordItem> list = new ArrayList<SearchKeyWordItem>();
		try {
			// Returns only rows with flag 0 for this code, heaviest weight first. An exception
			// prints its trace and returns what was collected.
			Cursor queryCursor = db.rawQuery("SELECT * FROM SearchKeyWord WHERE code = '" + code + "'  AND flag='0' ORDER BY weight DESC", null);
			while (queryCursor.moveToNext()) {
				name = queryCursor.getString(1);
				flag = queryCursor.getInt(2);
				weight = queryCursor.getInt(3);
				py = queryCursor.getString(5);
				SearchKeyWordItem item = new SearchKeyWordItem(name, flag, weight, code, py);
				list.add(item);
			}
			queryCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取当前版号书籍中的笔记条数
	 * 
	 * @return
	 */
	public int countNotes()
	{
		// Counts joined note rows whose book is in the current ggnum. The result stays 0 when
		// there are no rows or the query fails.
		int count = 0;
		String sql = "select  a.* from Books as b join ReadNotes as a ON a.bookId = b.bk_id where b.ggnum = '" + AppConfig.getGgnum() + "' ";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				count = cursor.getCount();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public List<PopupWindowInfo> queryPopupWindows()
	{
		List<PopupWindowInfo> list = new ArrayList<PopupWindowInfo>();
		// Reads only the first row with show = 0, so the list holds zero or one entry.
		Cursor cursor = db.rawQuery("SELECT * FROM popWindowInfos WHERE show = 0", null);
		if (cursor.moveToNext()) {
			PopupWindowInfo info = new PopupWindowInfo();
			info.setPopid(cursor.getInt(1));
			info.setShow(cursor.getInt(2));
			info.setLeftText(cursor.getString(3));
			info.setRightText(cursor.getString(4));
			info.setLeftAction(cursor.getString(5));
			info.setRightAction(cursor.getString(6));
			info.setImageSrc(cursor.getString(7));
			info.setImageAction(cursor.getString(8));
			list.add(info);
		}
		cursor.close();
		return list;
	}
}
