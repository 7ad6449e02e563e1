/*
 * Runnable that applies a loaded chapter catalog to an IntroPanel's chapter list, then matches the
 * footer and empty view to the load outcome. The catalog replaces the adapter items only when it
 * is non-empty and its size differs from the current list, so a second delivery of a same-sized
 * catalog leaves the list untouched.
 */
package com.jb.cmreader.introduction;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.jb.download.catalog.BookCatalog;

import java.util.ArrayList;
import java.util.List;

class ChapterListRefresher implements Runnable {
	
	final BookCatalog chapterResult;
	final boolean success;
	final IntroPanel panel;

	ChapterListRefresher(IntroPanel panel, BookCatalog chapterResult, boolean success) {
		this.panel = panel;
		this.chapterResult = chapterResult;
		this.success = success;
	}

	@Override
	public void run() {
		List list = panel.chapterAdapter.getItems();
		if (chapterResult.items != null
				&& chapterResult.items.size() > 0
				&& (list == null || list.size() != chapterResult.items
						.size())) {

			List items = new ArrayList();
			panel.chapterAdapter.setCatalog(chapterResult);
			items.addAll(chapterResult.items);
			panel.chapterAdapter.setItems(items, true);

		}
		// On success the footer state is reset to 0, and it is detached only while the list
		// adapter is wrapped in a HeaderViewListAdapter.
		if (success) {
			panel.footerView.setState(0);
			if (panel.listView.getAdapter() instanceof HeaderViewListAdapter) {
				panel.listView.removeFooterView(panel.footerView);
			}
		} else {
			panel.footerView.setState(IntroPanel.FooterView.STATE_FAILED);
		}
		// The items are read again so that the empty view reflects any replacement made above.
		list = panel.chapterAdapter.getItems();
		if (list == null || list.size() <= 0) {
			panel.emptyView.setVisibility(View.VISIBLE);
		} else {
			panel.emptyView.setVisibility(View.GONE);
		}
	}
}
