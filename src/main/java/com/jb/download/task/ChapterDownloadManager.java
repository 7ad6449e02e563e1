/*
 * Runs a queue of whole-book download tasks on one low-priority HandlerThread. addTask queues a
 * DownloadVolume, and kickOff sends message 2 to DownloadMessageHandler, which starts the head of
 * the queue only when nothing is running. startTask hands that volume and the book's listener list
 * to a single ChapterDownloadWorker on the same looper. When the worker finishes, it removes the
 * task and calls dispatchNext. An empty queue makes the handler clear the listeners, quit the
 * thread and drop both handlers, so the next kickOff builds them again.
 */
package com.jb.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChapterDownloadManager {
	//singleton
	private static volatile ChapterDownloadManager instance;
	private HandlerThread workerThread;
	private DownloadMessageHandler messageHandler;
	private ChapterDownloadWorker chapterWorker;
	/**
	 * The head is the task being downloaded; it leaves the list through removeTask when the worker
	 * finishes it.
	 */
	private List<DownloadVolume> pendingTasks = new ArrayList<DownloadVolume>();
	Context context;
	/**
	 * Set by startTask and cleared only when the thread is torn down by message 1, so between
	 * tasks the next one is started by message 0 rather than by 2.
	 */
	boolean running = false;
	/**
	 * The lists are shared by reference with the worker, so addListener and removeListener also
	 * change who the running task notifies.
	 */
	private Map <Integer, ArrayList<DownloadListener>> listenersByBook = new HashMap<Integer, ArrayList<DownloadListener>>();
	private Handler uiHandler = new ProgressMessageHandler(this, Looper.getMainLooper());

	private ChapterDownloadManager() {
	}

	//这个接口调用的地方很多，需要考虑同步的问题
	public static ChapterDownloadManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ChapterDownloadManager.class) {
				if (instance == null) {
					ChapterDownloadManager manager = new ChapterDownloadManager();
					// Keeps the application context so the singleton does not hold on to an
					// Activity; set before the instance is published.
					manager.context = context.getApplicationContext();
					instance = manager;
				}
			}
		}
		return instance;
	}
	
	/**
	 * 启用下一个下载任务
	 */
	private void startTask(DownloadVolume volume) {
		//任务无效时派发下一个任务
		if (volume == null || volume.bookId <= 0) {
			// An invalid entry is dropped and the next one is dispatched, so it does not block the
			// queue.
			pendingTasks.remove(volume);
			dispatchNext();
			return;
		}
		
		//如果任务下载线程不存在，则创建一个新的
		if (chapterWorker == null) {
			// One worker serves every task on this looper; it is set back to null when the thread
			// is torn down.
			chapterWorker = new ChapterDownloadWorker(this, workerThread.getLooper());
		}
		//将下载任务传递给下载线程
		chapterWorker.setVolume(volume);
		//设置下载监听器
		ArrayList<DownloadListener> listeners = listenersByBook.get(volume.bookId);
		if (listeners != null) {
			chapterWorker.setListeners(listeners);
		}
		// Set before the worker's start message is posted, so a kickOff arriving meanwhile does
		// not dispatch the same task again.
		running = true;
		//开始下载
		chapterWorker.sendEmptyMessage(1);
	}
	
	/**
	 * 启动工作线程
	 */
	public void startWorkerThread() {
		//每次都需要检查，工作线程结束后可以重新启用
		if (workerThread == null) {
			//下载线程
			workerThread = new HandlerThread("CMChapterManager");
			//将下载线程置于低优先级
			workerThread.setPriority(Thread.MIN_PRIORITY);
			workerThread.start();
			// HandlerThread.getLooper waits until the started thread has prepared its looper.
			messageHandler = new DownloadMessageHandler(workerThread.getLooper());
		}
		// Covers a thread that exists while its handler has been dropped.
		if (messageHandler == null) {
			messageHandler = new DownloadMessageHandler(workerThread.getLooper());
		}
	}
	
	/**
	 * Only the first task for the book is removed, and its listener list is emptied but stays in
	 * the map.
	 */
	public void removeTask(int bookId) {
		if (pendingTasks != null && pendingTasks.size() > 0) {
			Iterator<DownloadVolume> iterator = pendingTasks.iterator(); 
			while(iterator.hasNext()) {
				DownloadVolume v = iterator.next();
				if (v.bookId == bookId) {
					// The loop breaks right after the remove, so the iterator never advances over
					// the changed list.
					pendingTasks.remove(v);
					//清理该书的监听器
					ArrayList<DownloadListener> list = listenersByBook.get(v.bookId);
					if (list != null) {
						list.clear();
					}
					break;
				}
			}
		}
	}
	/**
	 * A book that is already queued is ignored, and the new listener is not added either. The
	 * listener is registered after queuing because addListener accepts only queued books.
	 */
	public void addTask(int bookId, String name, DownloadListener listener) {
		for (DownloadVolume vol : pendingTasks) {
			if (vol.bookId == bookId) {
				return;
			}
		}
		DownloadVolume volume = new DownloadVolume(bookId, name);
		pendingTasks.add(volume);
		addListener(bookId, listener);
		kickOff();
	}
	
	public void postToUi(Message msg) {
		uiHandler.sendMessage(msg);
	}
	/**
	 * 添加当前下载章节的监听器，如果返回true成功，反之失败
	 */
	public boolean addListener(int bookId, DownloadListener listener) {
		// Succeeds only while the book is queued or running, and also returns true when the
		// listener is already present.
		if (listener == null) {
			return false;
		}
		for (DownloadVolume vol : pendingTasks) {
			if (vol.bookId == bookId) {
				ArrayList<DownloadListener> listeners = listenersByBook.get(bookId);
				if (listeners == null) {
					listeners = new ArrayList<DownloadListener>();
					listenersByBook.put(bookId,  listeners);
				}
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 启动下载过程
	 */
	public void kickOff() {
		startWorkerThread();
		messageHandler.sendEmptyMessage(2);		
	}
	
	/**
	 * Returns true when the book is queued and the listener is absent or has been removed, and
	 * false when the book is not queued.
	 */
	public boolean removeListener(int bookId, DownloadListener listener) {
		if (listener == null) {
			return false;
		}
		for (DownloadVolume vol : pendingTasks) {
			if (vol.bookId == bookId) {
				ArrayList<DownloadListener> listeners = listenersByBook.get(bookId);
				if (listeners == null || !listeners.contains(listener)) {
					return true;
				}
				
				//只有在list中才会移除
				int index = listeners.indexOf(listener);
				if (index < 0 || index >= listeners.size()) {
					return false;
				}
				listeners.remove(index);
				return true;
			}
		}		
		return false;
	}
	
	public void dispatchNext() {		
		//派发下一个下载任务
		messageHandler.sendEmptyMessage(0);
	}
	
	class DownloadVolume {
		int bookId;
		String name;
		public DownloadVolume(int book, String n) {
			bookId = book;
			name = n;
		}
	}
	
	class DownloadMessageHandler extends Handler {
		public DownloadMessageHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Message 0 starts the head of the queue; with an empty queue it sends 1, which shuts
			// the machinery down.
			if (msg.what == 0) {
				synchronized (ChapterDownloadManager.class) {
					if (pendingTasks.size() > 0) {
						//下载第一本书
						final DownloadVolume volume = pendingTasks.get(0); 
						startTask(volume);
					} else {
						sendEmptyMessage(1);
					}
				}
			} else if (msg.what == 1) {
				//移除所有工作
				messageHandler.removeCallbacksAndMessages(null);
				if (chapterWorker != null) {
					chapterWorker.removeCallbacksAndMessages(null);
				}
				//清理监听器
				listenersByBook.clear();
				//停止下载线程
				messageHandler = null;
				chapterWorker = null;
				// After quit, the next kickOff recreates the thread and handler through
				// startWorkerThread.
				workerThread.quit();
				workerThread = null;
				running = false;
			} else if (msg.what == 2) {
				// Message 2 is what kickOff sends; it starts work only when no task is running.
				if (!running) {
					//如果排队队列里面有内容就启动
					sendEmptyMessage(0);
				}
			}
			super.handleMessage(msg);
		}
	} // end DownloadMessageHandler
}
