/*
 * Runs on the UI thread when CmrManager.postChargeDialog posts it, and opens an OrderDialog with
 * the given content, chapter, data and listener. OrderDialog.showing is checked and set before
 * showing, so a second task queued while a dialog is up does nothing.
 */
package com.jb.cmreader;

import android.app.Activity;

import com.jb.cmreader.dialog.ChargeDialog;
import com.jb.cmreader.dialog.OrderDialog;

class ShowDialogTask implements Runnable {
	final CmrManager manager;
	final Activity activity;
	final String contentId;
	final String contentName;
	final String chapterId;
	final String chapterName;
	final Object data;
	final ChargeDialog.ChargeListener callback;

	ShowDialogTask(CmrManager manager ,final Activity activity, final String contentId,final String contentName,  final String chapterId, final String chapterName,final Object data,final ChargeDialog.ChargeListener callback) {
		this.manager = manager;
		this.activity = activity;
		this.contentId = contentId;
		this.contentName = contentName;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Check and set both run on the UI thread, so queued tasks see the flag in order and only
		// one dialog opens.
		if( !OrderDialog.showing ){
			OrderDialog.showing = true;
			new OrderDialog(activity, contentId, contentName, chapterId, chapterName, data,callback).show();
		}
	}
}
