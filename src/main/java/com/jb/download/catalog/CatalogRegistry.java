/*
 * Keeps one process-wide registry that maps a book id to its CatalogStore and to its loaded
 * BookCatalog, both held through weak references, so an entry stops resolving once nothing else
 * holds the object. Each request method looks up the live store for the book, or builds and
 * registers a new one, and then forwards the call. CatalogStore's constructor reads and fills
 * catalogsById. The three request methods ignore a bookId of 0.
 */
package com.jb.download.catalog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CatalogRegistry {
	/**
	 * onCatalogReady receives the catalog and whether the last fetch came back with fewer than a
	 * full page; onChapterError receives the failure code.
	 */
	public interface CatalogListener
	{
		public void onCatalogReady(BookCatalog catalog, boolean complete);
		public void onChapterError(int errorCode);
	}
	private static CatalogRegistry instance = null;
	//按bookId保存的目录加载器
	Map<Integer, WeakReference<CatalogStore>> storesById = new HashMap<Integer, WeakReference<CatalogStore>>();
	//缓存的目录
	Map<Integer, WeakReference<BookCatalog>> catalogsById = new HashMap<Integer, WeakReference<BookCatalog>>();
	
	/**
	 * Prints the stack trace and falls back on any unparsable input. For example, "12" gives 12,
	 * while "abc" or null gives defaultValue.
	 */
	static public int parseIntOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	/**
	 * 获取单例对象
	 */
	public static CatalogRegistry getInstance() {
		if (instance == null) {
			instance = new CatalogRegistry();
		}
		return instance;
	}
	
	/**
	 * Returns null both when no entry exists and when the referent has been collected; a collected
	 * entry stays in the map.
	 */
	public BookCatalog getCatalog(int bookId) {
		WeakReference<BookCatalog> ref = catalogsById.get(bookId);
		if (ref != null && ref.get() != null) {
			return ref.get();
		} else {
			return null;
		}
	}
	
	public void ensureChapterLoaded(int bookId, int chapterId) {
		if (bookId == 0) {
			return;
		}
		// The store is reached only through its weak reference, so a collected store is treated
		// like a missing one and rebuilt below.
		WeakReference<CatalogStore> ref = storesById.get(bookId);
		if (ref != null && ref.get() != null) {
			CatalogStore store = ref.get();
			if (store != null) {
				store.ensureChapterLoaded(chapterId);
				return;
			}
		}
		// The new store loads its catalog from memory or from the cache file in its constructor;
		// the registry holds it only weakly, so it lives only while a caller or a pending request
		// keeps it.
		CatalogStore store = new CatalogStore(bookId);
		storesById.put(bookId, new WeakReference<CatalogStore>(store));
		store.ensureChapterLoaded(chapterId);
	}
	
	public void requestChapter(int bookId, int chapterId, CatalogListener listener) {
		if (bookId == 0) {
			return;
		}
		WeakReference<CatalogStore> ref = storesById.get(bookId);
		if (ref != null && ref.get() != null) {
			CatalogStore store = ref.get();
			if (store != null) {
				store.requestChapter(chapterId, listener);
				return;
			}
		}
		CatalogStore store = new CatalogStore(bookId);
		storesById.put(bookId, new WeakReference<CatalogStore>(store));
		store.requestChapter(chapterId, listener);
	}	
	
	public void loadChapters(int bookId, boolean forceRefresh, CatalogListener listener) {
		if (bookId == 0) {
			return;
		}
		WeakReference<CatalogStore> ref = storesById.get(bookId);
		if (ref != null && ref.get() != null) {
			CatalogStore store = ref.get();
			if (store != null) {
				store.loadChapters(forceRefresh, listener);
				return;
			}
		}
		CatalogStore store = new CatalogStore(bookId);
		storesById.put(bookId, new WeakReference<CatalogStore>(store));
		store.loadChapters(forceRefresh, listener);
	}
	
	public void clearCatalog(int bookId) {
		// With a live store, both map entries are removed before the file is deleted.
		WeakReference<CatalogStore> ref = storesById.get(bookId);
		if (ref != null && ref.get() != null) {
			CatalogStore store = ref.get();
			if (store != null) {
				catalogsById.remove(bookId);
				storesById.remove(bookId);
				store.deleteCacheFile();
				return;
			}
		}
		// With no live store, a temporary store is built only to reach the cache file. Its
		// constructor may parse that file and register the catalog again, which is why the catalog
		// is removed after construction.
		CatalogStore store = new CatalogStore(bookId);
		catalogsById.remove(bookId);
		store.deleteCacheFile();
	}
}
