/*
 * Loads and extends one book's chapter catalog. The constructor takes the catalog from the
 * registry's memory cache or parses the XML cache file. fetchChapters asks CmrManager for a page
 * of volumes, with this store as the callback. onSuccess merges the returned chapters into the
 * catalog, rewrites the cache file and notifies the queued listeners, each of which hears one
 * result and is then cleared; onFailure reports the error code in the same way. The loading flag
 * allows only one fetch at a time, and the constructor, requestChapter and loadChapters
 * synchronize on the class object.
 */
package com.jb.download.catalog;

import android.os.Bundle;
import android.util.Xml;

import com.obletec.sdk.model.VolumeInfo;
import com.norrobex.AppConfig;
import com.norrobex.util.FileUtil;
import com.jb.cmreader.CmrManager;
import com.jb.download.catalog.BookCatalog.CatalogChapter;
import com.jb.download.catalog.BookCatalog.CatalogVolume;
import com.jb.download.catalog.CatalogRegistry.CatalogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class CatalogStore implements CmrManager.ResultCallback {
	//是否正在加载章节
	private boolean loading = false;
	//对应的书ID
	private int bookId = 0;
	//加载的目录
	private BookCatalog catalog = null;
	//章节刷新监听器
	private List<WeakReference<CatalogListener>> listeners = new ArrayList<WeakReference<CatalogListener>>();
	private CatalogLock lock = new CatalogLock(); 
	
	public CatalogStore(int bookId) {
		// Takes the same class-wide lock as requestChapter and loadChapters, so a store is not
		// half-built while another one reads or fills the shared map.
		synchronized (CatalogStore.class) {
			this.bookId = bookId;
			//首先从内存中查找目录
			catalog = CatalogRegistry.getInstance().getCatalog(this.bookId);
			if (catalog == null) {
				//从本地缓存刷新目录
				catalog = loadFromFile(getCacheFile(this.bookId));
				// Only a parsed catalog is registered. A missing file leaves catalog null, and the
				// first successful fetch creates it in onSuccess.
				if (catalog != null) {
					CatalogRegistry.getInstance().catalogsById.put(this.bookId, new WeakReference<BookCatalog>(catalog));
				}
			}
		}
	}
	
	/**
	 * 增加章节刷新监听器
	 */
	private void addListener(int chapterId, CatalogListener listener) {
		// Ignores null and any listener that is already queued, compared by identity. A reference
		// cleared by a notification no longer matches, so the same listener can be queued again.
		if (listener != null) {
			Iterator<WeakReference<CatalogListener>> iterator = listeners.iterator(); 
			while(iterator.hasNext()) {
				WeakReference<CatalogListener> listenerRef = iterator.next();
				if (listenerRef != null && listenerRef.get() == listener) {
					return;
				}
			}
			listeners.add(new WeakReference<CatalogListener>(listener));
		}
	}
	
	/**
	 * 从本地文件中刷新目录
	 */
	public BookCatalog loadFromFile(File file) {
		// A missing file gives null. After a parse error the trace is printed and the handler's
		// getCatalog result is still returned.
		if (!file.exists()) {
			return null;
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		CatalogXmlHandler handler = new CatalogXmlHandler();
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(file, handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return handler.getCatalog();
	}
	
	/**
	 * 删除目录文件
	 */
	public void deleteCacheFile() {
		FileUtil.delete(getCacheFile(bookId));
	}
	
	/**
	 * Forces a fetch when the catalog holds no more than chapterId + 30 chapters. For example,
	 * chapterId 10 with 40 chapters fetches, and with 41 chapters it does not.
	 */
	public void ensureChapterLoaded(int chapterId) {
		//如果章节数小于需要下载的最大章节，加载章节
		if (catalog == null || catalog.chapters.size() <= chapterId + 30) {
			loadChapters(true, null);
		}
	}
	
	public void requestChapter(int chapterId, CatalogListener listener) {
		synchronized (CatalogStore.class) {
			int chapterCount = (catalog != null) ? catalog.chapters.size() : 0;
			//没有获取到对应的章节，加载更多的章节
			if (chapterId > chapterCount) {
				addListener(bookId, listener);
				fetchChapters(chapterCount + 1, chapterId - chapterCount + 30);
			} else if (listener != null && catalog != null){
				listener.onCatalogReady(catalog, false);
			}
		}
	}
	
	/**
	 * 通知监听内容改变
	 * @param catalogComplete 是否为章节加载完成，是不是需要继续加载章节
	 */
	public void notifyListeners(boolean catalogComplete) {
		// Each live listener is called and then its reference is cleared, so it hears only this
		// one result. Cleared entries stay in the list and are skipped afterwards.
		for (WeakReference<CatalogListener> listenerRef : listeners) {
			if (listenerRef != null && listenerRef.get() != null) {
				CatalogListener listener = listenerRef.get();
				listener.onCatalogReady(catalog, catalogComplete);
				listenerRef.clear();
			}
		}
	}
	
	//提供调用者，需要更多章节的场合，调用
	public void loadChapters(boolean forceRefresh, CatalogListener listener) {
		synchronized (CatalogStore.class) {
			if (bookId == 0) {
				return;
			}
			// Without forceRefresh an existing catalog is handed back at once. Otherwise the
			// listener is queued and 30 chapters are fetched, starting after the last known one,
			// or at 0 when there is no catalog yet.
			if (!forceRefresh && catalog != null) {
				if (listener != null && catalog != null) {
					listener.onCatalogReady(catalog, false);
				}
			} else {
	    		addListener(bookId, listener);
				fetchChapters((catalog != null) ? catalog.chapters.size() + 1 : 0, 30);
			}
		}	
	}	
	/**
	 * Creates the catalog directory on demand; the file name is the decimal book id.
	 */
	public File getCacheFile(int bookId) {
		File dir = new File(AppConfig.CATALOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(AppConfig.CATALOG_DIR, "" + bookId);
	}
	/**
	 * Writes a Dir element holding VolumeInfo children, which hold chapterInfo elements. On any
	 * exception the stream is closed, the partial file is deleted and false is returned. It
	 * dereferences catalog, so catalog must already be set.
	 */
	public boolean saveToFile(File file) {
		FileOutputStream stream = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			stream = new FileOutputStream(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(stream, "utf-8");
			xml.startDocument(null, true);
			xml.startTag(null, "Dir");
			xml.attribute(null, "id", "" + catalog.bookId);
			xml.attribute(null, "name", "" + catalog.name);
			xml.attribute(null, "totalchatper", "" + catalog.totalChapters);
			xml.attribute(null, "billingType", "" + catalog.billingType);
			for (CatalogVolume vol : catalog.volumes) {
				xml.startTag(null, "VolumeInfo");
				xml.attribute(null, "name", vol.name);
				for (CatalogChapter chapter : vol.chapters) {
					xml.startTag(null, "chapterInfo");
					xml.attribute(null, "id", "" + chapter.chapterId);
					xml.attribute(null, "name", chapter.name);
					xml.attribute(null, "forwardchapterid", "" + chapter.forwardChapterId);
					xml.attribute(null, "nextChapterID", "" + chapter.nextChapterId);
					xml.attribute(null, "type", "" + chapter.type);
					xml.endTag(null, "chapterInfo");
				}
				xml.endTag(null, "VolumeInfo");
			}
			xml.endTag(null, "Dir");
			xml.endDocument();
			xml.flush();
			stream.close();
		} catch (Exception e) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException closeError) {
				}
			}
			file.delete();
			e.printStackTrace();
			return false;
		}
		return true;
	}	
	/**
	 * Works like notifyListeners: each live listener gets the code once and its reference is
	 * cleared.
	 */
	public void notifyFailure(int errorCode) {
		for (WeakReference<CatalogListener>listenerRef : listeners) {
			if (listenerRef != null && listenerRef.get() != null) {
				CatalogListener listener = listenerRef.get();
				listener.onChapterError(errorCode);
				listenerRef.clear();
			}
		}
	}
	@Override
	public void onFailure(int resultCode, int what, Object extra) {
		notifyFailure(resultCode);
		loading = false;
	}
	@Override
	public synchronized void onSuccess(int resultCode, int what, Object data, Object extra) {
		// count tallies the chapters in this response and is compared with the page size 30 at the
		// end. For example, 12 chapters reports complete true, and 30 reports false.
		int count = 0;
		// extra is the bookId passed to requestVolumeList by fetchChapters. It keys the registry entry
		// and the cache file.
		if (extra != null && extra instanceof Integer) {
			Integer requestBookId = (Integer) extra;
			// A book with no cached catalog gets one on its first successful fetch, registered
			// weakly under the id carried in extra.
			if (catalog == null) {
				catalog = new BookCatalog();
				catalog.bookId = requestBookId;
				CatalogRegistry.getInstance().catalogsById.put(requestBookId, new WeakReference<BookCatalog>(catalog));
			}
			Bundle bd = (Bundle) data;
			ArrayList<VolumeInfo> volumeList = (ArrayList<VolumeInfo>)bd.getSerializable("volumeList");
			if (volumeList != null) {
				for (VolumeInfo volInfo : volumeList) {
					//保存到卷
					CatalogVolume volume = catalog.getVolume(volInfo.getVolumeName());
					for (com.obletec.sdk.model.ChapterInfo chapterInfo : volInfo.getChapters()) {
						//保存到内存
						CatalogChapter chapter = catalog.getChapter(CatalogRegistry.parseIntOrDefault(chapterInfo.getChapterId(), 0));
						++count;
						chapter.volumeName = volInfo.getVolumeName();
						chapter.forwardChapterId = CatalogRegistry.parseIntOrDefault(chapterInfo.getForwardChapterId(), 0);
						chapter.nextChapterId = CatalogRegistry.parseIntOrDefault(chapterInfo.getNextChapterId(), 0);
						chapter.name = chapterInfo.getChapterName();
						chapter.type = chapterInfo.getType();
						//保存到章节数中
						catalog.totalChapters++;
						//保存到卷中
						volume.chapters.add(chapter);
						//保存到章节列表中
						catalog.chapters.add(chapter);
					}
				}
				//保存到文件
				saveToFile(getCacheFile(requestBookId));
			}
		}
		//如果章节总数小于每次获取的最多章节数，说明已经加载完成
		notifyListeners(count < 30);
		// Listeners are notified even when extra or volumeList is missing. In that case count
		// stays 0, so they are told the catalog is complete. loading is cleared only after
		// notification.
		loading = false;
	}

	/**
	 * 准备加载章节目录
	 */
	private void fetchChapters(int chapterId, int count) {
		// A call made while a request is outstanding is dropped. The caller has already queued its
		// listener, so the outstanding request's result answers it. bookId is passed as extra and
		// read back in onSuccess.
		if (loading) {
			return;
		}
		loading = true;
		CmrManager.getInstance().requestVolumeList("" + bookId, ""
				+ chapterId, "" + count, this, bookId);
	}	

}
