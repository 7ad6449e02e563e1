/*
 * Shows toasts on the main looper for the download manager: what 3 for a book that started, 4 for
 * one that finished and 5 for one that stopped. Each toast is built from string resources around
 * the book name in msg.obj.
 */
package com.jb.download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norrobex.util.ToastUtil;
import com.jb.bdbook.app.R;

class ProgressMessageHandler extends Handler {
	/**
	 * Its context, an application context, is used for string resources and toasts.
	 */
	final ChapterDownloadManager manager;
	
	ProgressMessageHandler(ChapterDownloadManager downloadManager, Looper looper) {
		super(looper);
		manager = downloadManager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 3) {
			String bookName = null;
			if (msg.obj != null && msg.obj instanceof String){
				bookName = (String) msg.obj;
			}
			// A message without a non-empty String name shows nothing; the same check guards the
			// other two cases.
			if (!TextUtils.isEmpty(bookName)) {
				// Only the start toast puts its status text before the bracketed name; the finish
				// and stop toasts put it after.
				String tip = manager.context.getString(R.string.cmbook_downing) + manager.context.getString(R.string.marks_1) + bookName + manager.context.getString(R.string.marks_2);
				ToastUtil.show(manager.context, tip);
			}
		} else if(msg.what == 4) {
			String bookName = null;
			if (msg.obj != null && msg.obj instanceof String){
				bookName = (String) msg.obj;
			}
			if (!TextUtils.isEmpty(bookName)) {
				String tip = manager.context.getString(R.string.marks_1) + bookName + manager.context.getString(R.string.marks_2) + manager.context.getString(R.string.cmbook_downfinish);
				ToastUtil.show(manager.context, tip);
			}
		} else if (msg.what == 5) {
			String bookName = null;
			if (msg.obj != null && msg.obj instanceof String){
				bookName = (String) msg.obj;
			}
			if (!TextUtils.isEmpty(bookName)) {
				String tip = manager.context.getString(R.string.marks_1) + bookName + manager.context.getString(R.string.marks_2) + manager.context.getString(R.string.cmbook_downstop);
				ToastUtil.show(manager.context, tip);		
			}
		}
	}
}
