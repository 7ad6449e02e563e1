/*
 * Runnable that takes a Bundle holding a ContentInfo under "contentInfo" and pushes it into the
 * activity's intro view and catalog panel. Non-Bundle data or a missing entry changes nothing, and
 * contentInfoLoaded is set only after the views are filled.
 */
package com.jb.cmreader.introduction;

import android.os.Bundle;

import com.jb.bdbook.app.R;

class ContentInfoLoader implements Runnable {
	
	final Object data;
	final ObleTecBookIntroductionActivity activity;
	
	ContentInfoLoader(ObleTecBookIntroductionActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}
	
	@Override
	public void run() {
		if (data != null && (data instanceof Bundle)) {
			Bundle bundle = (Bundle) data;
			com.obletec.sdk.model.ContentInfo info = (com.obletec.sdk.model.ContentInfo) bundle
					.get("contentInfo");
			if (info != null) {
				activity.introView.setContentInfo(info);
				activity.catalogPanel.setBookName(info.getContentName());
				activity.introView.setDescription(
						activity.getResources().getString(
								R.string.cm_like_this_book_tips));
				activity.contentInfoLoaded = true;
			}
		}
	}
}
