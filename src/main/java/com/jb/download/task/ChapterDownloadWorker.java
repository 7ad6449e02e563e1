/*
 * Downloads every chapter of one queued book, one at a time, driven by messages on the manager's
 * worker looper: 1 starts the task, 2 handles the chapter at chapterIndex, 3 completes it and 4
 * finishes it. It obtains the catalog from CatalogRegistry as a CatalogListener, skips chapters
 * already in ChapterCache, requests the others from CmrManager and writes their text to
 * ChapterCache, notifying the manager's listener list for each event. When the index passes the
 * end of a catalog reported as complete, the task completes; otherwise the worker asks for more
 * catalog entries. Finishing clears the worker's state, removes the task and asks the manager for
 * the next one.
 */
package com.jb.download.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norrobex.util.StringUtil;
import com.jb.cmreader.CmrManager;
import com.jb.download.catalog.BookCatalog;
import com.jb.download.catalog.BookCatalog.CatalogChapter;
import com.jb.download.catalog.CatalogRegistry;
import com.jb.download.catalog.CatalogRegistry.CatalogListener;
import com.jb.download.task.ChapterDownloadManager.DownloadVolume;
import com.jb.download.task.DownloadListener.DownloadEvent;
import com.jb.storage.ChapterCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ChapterDownloadWorker extends Handler implements CmrManager.ResultCallback, CatalogListener {
	/**
	 * Position in catalog.chapters; -1 while idle and treated as 0 by loadNextChapter.
	 */
	private int chapterIndex = -1;
	/**
	 * Holds the complete flag from the latest onCatalogReady.
	 */
	private boolean catalogComplete = false;
	private DownloadVolume volume;
	private ChapterDownloadManager manager;
	private BookCatalog catalog;
	private ArrayList<DownloadListener> listeners = null;
	public ChapterDownloadWorker(ChapterDownloadManager downloadManager, Looper looper) {
		super(looper);
		manager = downloadManager;
	}
	
	public void setVolume(DownloadVolume v) {
		volume = v;
	}
	
	public void setListeners(ArrayList<DownloadListener> l) {
		listeners = l;
	}
	
	private void notifyListeners(DownloadEvent event, int bookId, int chapterId, int chapterItemId) {
		if (listeners != null && listeners.size() > 0) {
			Iterator<DownloadListener> iterator = listeners.iterator(); 
			while(iterator.hasNext()) {
				DownloadListener listener = iterator.next();
				if (listener != null) {
					listener.onEvent(event, bookId, chapterId, chapterItemId);
				}
			}
		}
	}
	
	public void loadNextChapter() {
		if (chapterIndex <= 0) {
			chapterIndex = 0;
		}
		//章节在目录中，下载当前位置的章节
		if (catalog.chapters.size() > chapterIndex) {
			CatalogChapter chapter = catalog.chapters.get(chapterIndex);
				downloadChapter(chapter);
				return;
		} else if (catalogComplete && catalog.chapters.size() <= chapterIndex){
			sendEmptyMessage(3);
		} else {
			CatalogRegistry.getInstance().loadChapters(volume.bookId, true, this);
		}
	}
	
	private void finishTask() {
		// Pending messages are dropped first, so nothing queued for the old volume runs after its
		// fields are cleared; dispatchNext comes last.
		removeCallbacksAndMessages(null);
		manager.removeTask(volume.bookId);
		catalog = null;
		chapterIndex = -1;
		listeners = null;
		volume = null;
		manager.dispatchNext();
	}
	
	private void completeTask()
	{
		// The finish toast (4) is posted to the main thread before the task is removed.
		notifyListeners(DownloadEvent.DOWN_ALL, volume.bookId, 0, 0);
		Message message = new Message();
		message.what = 4;
		message.obj = volume.name;
		manager.postToUi(message);
		finishTask();
	}
	private void downloadChapter(final CatalogChapter chapter) {
		String data = ChapterCache.read("" + volume.bookId,
				"" + chapter.chapterId);
		// A chapter that is already cached and non-empty is skipped by advancing the index and
		// posting 2. Otherwise the chapter is requested with itself as extra, and the result
		// arrives in onSuccess or onFailure.
		if (data != null && !data.equals("")) {
			++chapterIndex;
			sendEmptyMessage(2);
			return;
		}
		CmrManager.getInstance().requestChargeDetailed(""
				+ volume.bookId, "" + chapter.chapterId, "", "", "", this,
				chapter);
	}	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			start();
		} else if (msg.what == 2) {
			loadNextChapter();
		} else if (msg.what == 4) {
			//收尾工作
			finishTask();
		} else if (msg.what == 3) {
			completeTask();
		}
		super.handleMessage(msg);
	}

	private void handleFailure(int status) {
		// -1 reports a network error, 404 and 9009 to 9011 report DOWN_NO_LOGIN, 2016 completes
		// the task without the stop toast, and any other code reports DOWN_ERR_STOP. Every branch
		// except 2016 posts the stop toast (5) and then finishes the task (4).
		switch (status) {
			case -1: {
				notifyListeners(DownloadEvent.DOWN_NET_ERR, volume.bookId, 0, 0);
				break;
			}
			case 404:
			case 9009:
			case 9010:
			case 9011: {
				notifyListeners(DownloadEvent.DOWN_NO_LOGIN, volume.bookId, 0, 0);
				break;
			}
			case 2016: {
	            sendEmptyMessage(3);
	            return;
			}
			default: {
				notifyListeners(DownloadEvent.DOWN_ERR_STOP, volume.bookId, 0, 0);
				break;
			}
		}
		Message message = new Message();
		message.what = 5;
		message.obj = volume.name;
		manager.postToUi(message);
		sendEmptyMessage(4);
	}
	
	@Override
	public void onChapterError(int code) {
		handleFailure(code);
	}

	@Override
	public void onCatalogReady(BookCatalog cat, boolean complete) {
		// A null catalog stops the task; otherwise processing resumes at the current chapterIndex.
		catalogComplete = complete;
		if (cat != null) {
			catalog = cat;
			sendEmptyMessage(2);
		} else {
			notifyListeners(DownloadEvent.DOWN_ERR_STOP, volume.bookId, 0, 0);
			//目录加载错误，任务中断
			sendEmptyMessage(4);
		}
	}

	@Override
	public void onSuccess(int resultCode, int what, Object data, Object extra) {
		// Only a what of 2 is read as a chapter Bundle. Any other value stops the
		// task.
		if (what == 2) {
			Bundle bd = (Bundle) data;
			//通用版章节信息
	        com.obletec.sdk.model.ChapterInfo generalChapterInfo = (com.obletec.sdk.model.ChapterInfo) bd.getSerializable("chapterInfo");
	        if (generalChapterInfo != null) {
	        	String content = StringUtil.formatContent(generalChapterInfo.getPageContent());	            
	            try {
	            	//保存章节到文件
	            	if (!TextUtils.isEmpty(content)) {
	            		ChapterCache.write("" + volume.bookId,
	            		    "" + generalChapterInfo.getChapterId(),
	            		    content.getBytes());
	            	}
					// The index advances even when the content was empty and nothing was written.
					notifyListeners(DownloadEvent.DOWN_ONE, volume.bookId, Integer.valueOf(generalChapterInfo.getChapterId()), chapterIndex);
					++chapterIndex;
					sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					// A chapter that fails to save stops the task, as a chapter that can't be read does.
					notifyListeners(DownloadEvent.DOWN_ERR_STOP, volume.bookId, 0, 0);
					sendEmptyMessage(4);
				}
	        	return;
	        }
		}
		notifyListeners(DownloadEvent.DOWN_ERR_STOP, volume.bookId, 0, 0);
		sendEmptyMessage(4);
	}
	
	@Override
	public void onFailure(int resultCode, int what, Object extra) {
		handleFailure(resultCode);
	}
	
	public void start() {
		notifyListeners(DownloadEvent.DOWN_START, volume.bookId, 0, 0);
		// The start toast is posted for every task, not only when a loaded catalog is reused.
		Message message = new Message();
		message.what = 3;
		message.obj = volume.name;
		manager.postToUi(message);
		//下载之前首先加载目录，如果已经加载过，不重复加载
		if (catalog != null && catalog.bookId == volume.bookId && catalog.chapters != null) {
			if (catalog.chapters.size() != 0 && !catalog.chapters.isEmpty()) {
				loadNextChapter();
				return;
			}
		}
		CatalogRegistry.getInstance().loadChapters(volume.bookId, false, this);
	}
}
