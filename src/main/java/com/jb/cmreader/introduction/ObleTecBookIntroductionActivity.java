/*
 * Assembles the intro screen from five stacked views and starts two independent loads: the chapter
 * catalog through IntroPanel and the intro data through getRelativeIntroData. The activity is the
 * callback for both the SDK content-info request and the app server requests; each answer is moved
 * onto the UI thread and handed to a handler object that updates the views and the load flags. The
 * catalog panel also serves as the download listener when downLoadChapter queues the book.
 */
package com.jb.cmreader.introduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jb.cmreader.CmrManager;
import com.jb.download.task.ChapterDownloadManager;
import com.norrobex.introduction.CommentPanel;
import com.norrobex.introduction.CommentReplyActivity;
import com.norrobex.introduction.RewardHonorView;
import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestCallback;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.BaseResponse;

/**
 * The CM book intro page: the intro header, the chapter catalog, the reward honours and the
 * comments of one book.
 * <p>
 * Extras: {@link #EXTRA_SOURCE_TYPE} (int), the CM book id, which is also the book's source type;
 * {@link #EXTRA_INTRO_DATA} (Serializable), the BookInfo or RecInfo the page was opened from,
 * shown until the content info arrives.
 * <p>
 * {@link #getRelativeIntroData(int)} asks for what is not loaded yet: the SDK's content info
 * first; once the SDK has answered either way, the app server's recommended books (4015), related
 * books (4031) and keywords (4606). A failed app-server request shows the net-fail view, whose
 * retry calls getRelativeIntroData again.
 */
public class ObleTecBookIntroductionActivity extends Activity implements CmrManager.ResultCallback,
		RequestCallback {

	public static final String EXTRA_SOURCE_TYPE = "source_type";
	public static final String EXTRA_INTRO_DATA = "intro_data";

	ObleTecIntroView introView;
	IntroPanel catalogPanel;
	boolean contentInfoLoaded;
	boolean recommendLoaded;
	String[] keywords;
	private CommentPanel commentPanel;
	private int bookId;
	private String bookName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is read from the source-type extra; without that extra bookId is 0 and every
		// request below is made for book 0.
		bookId = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 0);
		Object data = getIntent().getSerializableExtra(EXTRA_INTRO_DATA);
		// Any other kind of intro data leaves bookName null, so the catalog header and the
		// download task get null as the name.
		if (data instanceof BookInfo) {
			bookName = ((BookInfo) data).getBookName();
		} else if (data instanceof RecInfo) {
			bookName = ((RecInfo) data).getBookName();
		}
		introView = new ObleTecIntroView(this, bookId, data);
		catalogPanel = new IntroPanel(this, bookId);
		catalogPanel.setBookName(bookName);
		TextView countView = new TextView(this);
		commentPanel = new CommentPanel(this, bookId, countView, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView header = new ScrollView(this);
		header.addView(introView);
		// Height 0 with weight 1 on the intro, catalog and comments makes them share equally the
		// height left after the reward view and the comment count, which keep their own size.
		root.addView(header, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(catalogPanel.getRootView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(new RewardHonorView(this, bookId));
		root.addView(countView);
		root.addView(commentPanel.getRootView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		catalogPanel.loadCatalog();
		getRelativeIntroData(bookId);
	}

	/** An applaud done on the reply screen shows on the comment's row here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CommentReplyActivity.REQUEST_REPLY && resultCode == RESULT_OK) {
			commentPanel.updateCommentState(data.getLongExtra(CommentReplyActivity.EXTRA_KEY, 0),
					data.getIntExtra(CommentReplyActivity.EXTRA_STATE, 0));
		}
	}

	/** Asks again for whatever has not loaded yet (see the class comment). */
	void getRelativeIntroData(int sourceType) {
		if (!contentInfoLoaded) {
			// Passes a null tag; the answer comes back to onSuccess or onFailure below.
			CmrManager.getInstance().requestContentInfo(String.valueOf(sourceType), this, null);
		} else {
			requestServerData();
		}
	}

	private void requestServerData() {
		// 4015 and 4031 share one flag, so both are sent again until it is set.
		if (!recommendLoaded) {
			send(4015, ProtocolType.PROTOCOL_FRAMES);
			send(4031, ProtocolType.PROTOCOL_FRAMES);
		}
		if (keywords == null) {
			send(4606, ProtocolType.PROTOCOL_JSON_PARSRE);
		}
	}

	/**
	 * Every request carries only the book id and reports to this activity's RequestCallback
	 * methods.
	 */
	private void send(int funid, int protocolType) {
		HttpRequest request = new HttpRequest(funid);
		request.setProtocolType(protocolType);
		request.addParam("bookid", bookId);
		request.setCallback(this);
		request.execute();
	}

	void downLoadChapter() {
		ChapterDownloadManager.getInstance(this).addTask(bookId, bookName, catalogPanel);
	}

	@Override
	public void onSuccess(int resultCode, int what, Object data, Object tag) {
		// runOnUiThread keeps the posting order, so the content info is applied before the server
		// requests go out.
		runOnUiThread(new ContentInfoLoader(this, data));
		runOnUiThread(this::requestServerData);
	}

	@Override
	public void onFailure(int resultCode, int what, Object tag) {
		// A failed content-info request still moves on to the server data.
		runOnUiThread(new NetErrorHandler(this));
		runOnUiThread(this::requestServerData);
	}

	@Override
	public void handleData(HttpRequest request, BaseResponse response) {
		// A null response is dropped without any change to the views.
		if (response != null) {
			runOnUiThread(new ProtocolResponseHandler(this, response));
		}
	}

	@Override
	public void error(HttpRequest request) {
		runOnUiThread(this::showNetFail);
	}

	@Override
	public void notNetConnection(HttpRequest request) {
		runOnUiThread(this::showNetFail);
	}

	private void showNetFail() {
		introView.setLoading(false);
		introView.setNetFailVisible(true);
	}

	@Override
	public void finish(HttpRequest request) {
	}

	@Override
	public boolean isRecycle() {
		// True once the activity is destroyed.
		return isDestroyed();
	}
}
