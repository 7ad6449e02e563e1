/*
 * Shows one comment above a pull-to-refresh list of its replies and lets a logged-in user reply to
 * it or applaud it. onCreate reads the extras, builds the header, footer and input bar and starts
 * the first page load. Every request reports back to this activity as its RequestCallback, and
 * each callback is moved to the UI thread before it touches views. handleResult routes answers by
 * request type: a sent reply reloads page 1, a page feeds the adapter, an applaud sets the result.
 * replyList links the pages, since a later page asks for replies after its last key.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestCallback;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.protocol.data.CommonResult;
import com.norrobex.protocol.data.SimpleResult;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;
import com.norrobex.protocol.response.model.CommentListResponse;
import com.norrobex.util.KeyboardUtil;
import com.jb.bdbook.reader.R;

import org.json.JSONException;
import org.json.JSONObject;

import jb.activity.mbook.widget.SwipeRefreshLayout;

/**
 * One comment and its replies: the comment on top with its applaud button, the replies in pages
 * of 10 (4573, list type 2, pull to refresh, load more), and a reply box (4572 with the
 * comment's key and id). Extras: {@link #EXTRA_BOOK_ID} (int), {@link #EXTRA_CM_BOOK} (boolean),
 * {@link #EXTRA_COMMENT} (the comment's JSON text, {@link CommentItem#toJson()}). Applauding is
 * one way here: the button stays off once applauded, unless the applaud fails. A done applaud is
 * the screen's result ({@link #EXTRA_KEY}, {@link #EXTRA_STATE}) for the page that opened it.
 */
@SuppressLint("InflateParams")
public class CommentReplyActivity extends Activity implements RequestCallback {

    public static final String EXTRA_BOOK_ID = "bookid";
    public static final String EXTRA_CM_BOOK = "is_cmbook";
    public static final String EXTRA_COMMENT = "comment";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_STATE = "state";
    public static final int REQUEST_REPLY = 1;

    Context context;
    CommentItem comment;
    int bookId;
    boolean cmBook;

    /** The latest page of replies; null until the first arrives. */
    CommentListResponse replyList;
    /**
     * Read and cleared by finishLoading; while set, the footer gets the bookcommentpager_3 text
     * instead of one chosen from the reply count.
     */
    boolean loadFailed;

    EditText contentEdit;
    Button sendButton;
    Button applaudButton;
    LinearLayout inputBar;
    Animation inAnimation;
    Animation outAnimation;
    SwipeRefreshLayout refreshLayout;
    TextView footerView;
    CommentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        cmBook = getIntent().getBooleanExtra(EXTRA_CM_BOOK, false);
        // The comment arrives as JSON text; if it does not parse, the screen closes before any
        // layout is set, since every view below depends on the comment.
        try {
            comment = new CommentItem(new JSONObject(getIntent().getStringExtra(EXTRA_COMMENT)));
        } catch (JSONException e) {
            finish();
            return;
        }
        setContentView(R.layout.mb_introduction_vp_comments);
        contentEdit = (EditText) findViewById(R.id.introduction_vpc_edt_content);
        sendButton = (Button) findViewById(R.id.introduction_vpc_btn_send);
        // The layout's cancel button is hidden; this screen has no reply mode to leave.
        findViewById(R.id.introduction_vpc_btn_cancel).setVisibility(View.GONE);
        inputBar = (LinearLayout) findViewById(R.id.introduction_vpc_llyt_inputbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.introduction_vpc_srf_list);
        ListView listView = (ListView) findViewById(R.id.introduction_vpc_lv_comments);
        // The header must be added before applaudButton is used further down, because
        // commentHeader is what assigns that field; false keeps the header row from being
        // selectable.
        listView.addHeaderView(commentHeader(), null, false);
        footerView = new TextView(this);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResources().getColor(R.color._ffcccccc));
        listView.addFooterView(footerView, null, false);
        adapter = new CommentListAdapter(this, null);
        listView.setAdapter(adapter);
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.mb_in_from_bottom);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.mb_out_to_bottom);

        // A user counts as logged in only with a non-null, non-empty user id; otherwise the reply
        // box is disabled and shows the login hint.
        boolean loggedIn = AppConfig.getUserId() != null && !"".equals(AppConfig.getUserId());
        if (!loggedIn) {
            contentEdit.setHint(R.string.introduction_textHint_login);
            contentEdit.setEnabled(false);
        }
        // Applauding is offered only to a logged-in user on a comment not yet applauded; a comment
        // that arrives already APPLAUDED keeps the button off for the whole visit.
        applaudButton.setEnabled(loggedIn && comment.getApplaudState() == CommentItem.NOT_APPLAUDED);
        applaudButton.setOnClickListener(v -> applaud());
        sendButton.setOnClickListener(new CommentSendClickListener(this));
        // Send follows the box: any text enables it and an empty box disables it, so an empty
        // reply cannot be sent.
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.length() > 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Pulling to refresh always restarts from page 1; load more and state changes go to their
        // own listener classes.
        refreshLayout.setOnRefreshListener(() -> loadComments(1));
        refreshLayout.setOnLoadMoreListener(new CommentLoadMoreListener(this));
        refreshLayout.setOnStateChangedListener(new CommentRefreshStateListener(this));
        loadComments(1);
    }

    /** The comment itself, in the layout of a comment row; its reply button is hidden. */
    private View commentHeader() {
        View header = getLayoutInflater().inflate(R.layout.mb_introduction_vpc_commentitem, null);
        ((TextView) header.findViewById(R.id.introduction_vpc_tv_username)).setText(comment.getUserName());
        ((TextView) header.findViewById(R.id.introduction_vpc_tv_comments)).setText(comment.getContent());
        ((TextView) header.findViewById(R.id.introduction_vpc_tv_level)).setText(comment.getLevel());
        ((TextView) header.findViewById(R.id.introduction_vpc_tv_date)).setText(comment.getCreateTime());
        header.findViewById(R.id.introduction_vpc_btn_reply).setVisibility(View.GONE);
        applaudButton = (Button) header.findViewById(R.id.introduction_vpc_btn_agree);
        // Shows the count, or the applaud label while the count is 0; a count of 3 shows as 3.
        applaudButton.setText(comment.getApplaudCount() == 0
                ? getString(R.string.introduction_txt_comment_applaud) : comment.getApplaudCount() + "");
        return header;
    }

    String getInputText() {
        // Trimmed, so a box holding only spaces yields an empty string.
        return contentEdit.getText().toString().trim();
    }

    /** Loads a page of replies; later pages continue after the last reply shown. */
    void loadComments(int page) {
        // Request 4573 with list type 2 asks for the replies to the comment named by commendkey;
        // is_cmbook is sent only for such books.
        HttpRequest request = new HttpRequest(4573);
        request.addParam("bookid", bookId);
        request.addParam("commentlisttype", 2);
        request.addStringParam("commendkey", comment.getKey() + "");
        if (cmBook) {
            request.addParam("is_cmbook", 1);
        }
        request.addParam("pn", page);
        // Page 1 turns off load more and shows the refresh spinner until finishLoading; a later
        // page sends the key of the last reply of the previous page so the server continues after
        // it. With no previous page yet (replyList null) no such key is sent.
        if (page == 1) {
            refreshLayout.setLoadMoreEnabled(false);
            refreshLayout.setRefreshing(true);
        } else if (replyList != null) {
            request.addStringParam("lcommentkey", replyList.getLastCommentKey() + "");
        }
        footerView.setText(R.string.bookcommentpager_2);
        request.setCallback(this);
        RequestManager.getInstance().submit(request);
    }

    /** Sends a reply to the comment. */
    void sendComment(String content) {
        // Send is disabled before the request so a second tap cannot post the same reply again
        // while it is in flight.
        sendButton.setEnabled(false);
        KeyboardUtil.hideSoftInput(context);
        HttpRequest request = new HttpRequest(4572);
        // The JSON protocol type makes the answer a JsonResponse, which handleResult casts to read
        // the result code.
        request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.addParam("bookid", bookId);
        request.addStringParam("cont", content);
        if (cmBook) {
            request.addParam("is_cmbook", 1);
        }
        // The reply is tied to this comment by both its key and its id.
        request.addStringParam("commendkey", comment.getKey() + "");
        request.addStringParam("commentid", comment.getId());
        request.setCallback(this);
        RequestManager.getInstance().submit(request);
    }

    /** Shows the applaud at once and sends it; a refusal or failure rolls it back. */
    private void applaud() {
        // The applaud is shown before the server answers: a count of 4 becomes 5 on the button,
        // and the button is disabled so the applaud cannot be sent twice.
        comment.setApplaudState(CommentItem.APPLAUDED);
        comment.setApplaudCount(comment.getApplaudCount() + 1);
        applaudButton.setText(comment.getApplaudCount() + "");
        applaudButton.setEnabled(false);
        HttpRequest request = new HttpRequest(4574);
        request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.addParam("bookid", bookId);
        request.addStringParam("commendkey", comment.getKey() + "");
        request.setCallback(this);
        RequestManager.getInstance().submit(request);
    }

    /** Runs on the UI thread. A refused send or applaud is undone like a failed one. */
    private void handleResult(HttpRequest request, BaseResponse response) {
        // JSON that cannot be read is treated like a refused request and handed to
        // ReplyResultRunnable.
        try {
            switch (request.getRequestType()) {
                case 4572:
                    SimpleResult sent = new SimpleResult(((JsonResponse) response).getJson());
                    // Code 1 clears the box and reloads page 1 so the new reply appears; any other
                    // code goes to ReplyResultRunnable, run directly because this already runs on
                    // the UI thread.
                    if (sent.getCode() == 1) {
                        contentEdit.setText("");
                        loadComments(1);
                        Toast.makeText(this, sent.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        new ReplyResultRunnable(this, request).run();
                    }
                    break;
                case 4573:
                    // The page is kept so the next load more can continue after its last reply; a
                    // page number above 1 tells the adapter this is a later page rather than a
                    // fresh list.
                    replyList = (CommentListResponse) response;
                    adapter.updateData(replyList, replyList.getPage() > 1);
                    break;
                case 4574:
                    CommonResult applauded = new CommonResult(((JsonResponse) response).getJson());
                    // Only a confirmed applaud sets the result, carrying the comment's key and new
                    // state for the page that opened this screen.
                    if (applauded.getCode() == 1) {
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_KEY, comment.getKey())
                                .putExtra(EXTRA_STATE, comment.getApplaudState()));
                        Toast.makeText(this, applauded.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        new ReplyResultRunnable(this, request).run();
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            new ReplyResultRunnable(this, request).run();
        }
    }

    /** After a page of replies: ends the loading state and sets the footer and load-more. */
    private void finishLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        // A full page of 10 replies means more may follow: 10 replies enable load more, 7 turn it
        // off. With no page yet it stays off.
        boolean more = replyList != null && replyList.getComments().size() >= 10;
        refreshLayout.setLoadMoreEnabled(more);
        // The failure text wins once, then an empty adapter gets the no-replies text, otherwise
        // the text depends on whether more pages may follow.
        if (loadFailed) {
            footerView.setText(R.string.bookcommentpager_3);
            loadFailed = false;
        } else if (adapter.getCount() == 0) {
            footerView.setText(R.string.comment_no_replies);
        } else {
            footerView.setText(more ? R.string.bookcommentpager_5 : R.string.bookcommentpager_6);
        }
    }

    @Override
    public void handleData(final HttpRequest request, final BaseResponse response) {
        // A null response is ignored; any other is handled on the UI thread because handleResult
        // changes views.
        if (response != null) {
            runOnUiThread(() -> handleResult(request, response));
        }
    }

    @Override
    public void error(HttpRequest request) {
        // A failed request and a missing connection are handed to different runnables,
        // ReplyResultRunnable and ApplaudResultRunnable, both run on the UI thread.
        runOnUiThread(new ReplyResultRunnable(this, request));
    }

    @Override
    public void notNetConnection(HttpRequest request) {
        runOnUiThread(new ApplaudResultRunnable(this, request));
    }

    @Override
    public void finish(HttpRequest request) {
        // Only page loads end in finishLoading; replies and applauds leave the refresh and footer
        // state alone.
        if (request.getRequestType() == 4573) {
            runOnUiThread(this::finishLoading);
        }
    }

    @Override
    public boolean isRecycle() {
        return isDestroyed();
    }
}
