/*
 * Runnable that maps one download event onto the IntroPanel's UI. DOWN_ONE refreshes a single
 * chapter row by whether ChapterCache now holds that chapter for the panel's book, and the other
 * handled events set the download status text. DOWN_NO_LOGIN also sends a user with no account to
 * the login screen; a user with an account gets a token request built from the stored account and
 * password, then a network error toast. Events not listed here have no effect.
 */
package com.jb.cmreader.introduction;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.util.ToastUtil;
import com.norrobex.user.UserLoginActivity;
import com.jb.bdbook.app.R;
import com.jb.cmreader.CmrManager;
import com.jb.download.task.DownloadListener.DownloadEvent;
import com.jb.storage.ChapterCache;

import jb.activity.mbook.widget.adapter.ViewHolder;

class DownloadStateUpdater implements Runnable {
	final DownloadEvent state;
	final int position;
	final int chapterId;
	final IntroPanel panel;

	DownloadStateUpdater(IntroPanel panel, DownloadEvent state, int position, int chapterId) {
		this.panel = panel;
		this.state = state;
		this.position = position;
		this.chapterId = chapterId;
	}

	@Override
	public void run() {
		if (state == DownloadEvent.DOWN_ONE) {
			int firstVisible = panel.listView.getFirstVisiblePosition();
			int lastVisible = panel.listView.getLastVisiblePosition();
			// only refresh the row when it is on screen
			if (position - firstVisible >= 0 && position <= lastVisible) {
				// ListView children are indexed from the first visible row, so position 12 with
				// first visible 10 maps to child 2.
				View view = panel.listView.getChildAt(position - firstVisible);
				if (view != null) {
					ViewHolder viewholder = (ViewHolder) view.getTag();
					// The row state comes from the cache, not from the event, so the row shows
					// what is stored for this book and chapter.
					boolean downloaded = ChapterCache.contains(panel.bookId + "", chapterId
							+ "");
					TextView textview = (TextView) viewholder
							.getView(R.id.chaptername);
					panel.chapterAdapter.updateItem(position, downloaded, textview);
				}
			}
			return;
		} else if (state == DownloadEvent.DOWN_ALL) {
			// DOWN_ALL, DOWN_ERR_STOP, DOWN_NET_ERR and DOWN_NO_LOGIN all show the same status
			// text.
			panel.downloadStateView
					.setText(R.string.mb_book_introduction_layout_8);
			return;
		} else if (state == DownloadEvent.DOWN_START) {
			panel.downloadStateView.setText(R.string.helpactivity_2);
			return;
		} else if (state == DownloadEvent.DOWN_ERR_STOP) {
			panel.downloadStateView
					.setText(R.string.mb_book_introduction_layout_8);
			return;
		} else if (state == DownloadEvent.DOWN_NET_ERR) {
			panel.downloadStateView
					.setText(R.string.mb_book_introduction_layout_8);
			return;
		} else if (state == DownloadEvent.DOWN_NO_LOGIN) {
			panel.downloadStateView
					.setText(R.string.mb_book_introduction_layout_8);
			UserInfo userInfo = StatisticsManager
					.getInstance().getUserInfo();
			// A null UserInfo or an empty account counts as logged out, and the early return skips
			// the token request.
			if (userInfo == null || TextUtils
					.isEmpty(userInfo.getAccount())) {
				ToastUtil.show(
						panel.context,
						R.string.unlogin_tips);
				Intent intent = new Intent(
						panel.context, UserLoginActivity.class);
				panel.context.startActivity(intent);
				return;
			}
			// A null or empty password is sent as an empty string.
			CmrManager.getInstance().requestToken(userInfo.getAccount(), userInfo.getAccount() + "@reader.example",
					TextUtils.isEmpty(userInfo.getPassword()) ? "" : userInfo.getPassword(), null, null);
			ToastUtil.show(panel.context,
					R.string.net_error_tip);
			return;
		}
	}
}
