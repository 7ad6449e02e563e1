/*
 * Builds and drives the book comment panel: it inflates the layout, wires the listeners and
 * requests page 1 when constructed. It issues post (4572) and list (4573) requests and also
 * handles applaud (4574) results through RequestCallback. Each callback posts a runnable to the UI
 * thread (HandleDataRunnable, ErrorResultRunnable, FinishRunnable, NetErrorRunnable), and those
 * runnables read and write the panel's package-private state: page, commentList, noMoreData,
 * loadFailed, replying and pendingItems. Views must exist before listeners are bound and before
 * loadComments touches footerView and refreshLayout.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;
import com.norrobex.protocol.response.model.CommentListResponse;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.protocol.data.CommonResult;
import com.norrobex.protocol.data.SimpleResult;
import com.norrobex.util.KeyboardUtil;
import com.jb.bdbook.reader.R;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.widget.SwipeRefreshLayout;

import org.json.JSONException;

/**图书评论面板 */
@SuppressLint("InflateParams")
public class CommentPanel implements RequestCallback {

    /** 当前页面. */
    int page;

    /** @Fields commentId : 被回复的评论ID. */
    String commentId;

    /** @Fields commendKey : 被回复的评论KEY. */
    long commendKey;

    /** @Fields bookId : 图书ID. */
    int bookId;

    /** @Fields commentList : 评论列表数据. */
    CommentListResponse commentList;

    /** @Fields noMoreData :无更多数据. */
    boolean noMoreData;

    /** @Fields replying :是否回复状态. */
    boolean replying;

    /** @Fields pendingItems : 暂存回复对象. */
    List<CommentItem> pendingItems = new ArrayList<CommentItem>();

    /**是否已经登录 */
    private boolean loggedIn = true;

    /** 加载是否发生错误 .*/
    boolean loadFailed = false;

    /**
     * Host activity, used for inflation, resources, keyboard hiding, toasts and the runOnUiThread
     * hop of every callback.
     */
    Activity activity;

    /** 输入框 .*/
    EditText contentEdit;

    /** 发送 .*/
    Button sendButton;

    /** 取消回复. */
    Button cancelButton;

    /** 下拉刷新View .*/
    SwipeRefreshLayout refreshLayout;

    /** 评论列表view .*/
    private ListView listView;

    /** 列表Footer .*/
    TextView footerView;

    /** 回复框 .*/
    LinearLayout inputBar;

    /** 评论列表数据 .*/
    CommentReplyAdapter adapter;

    /** 我要评论入场动画*/
    Animation inAnimation;

    /** 我要评论出场动画 */
    Animation outAnimation;

    /** 评论数TV*/
    private TextView countView;

    /** 评论内容 */
    private View rootView;

    /**
     * When true, every list and post request carries is_cmbook=1.
     */
    boolean cmBook = false;

    /**
     * Instantiates a new comment panel.
     *
     * @param param_Activity     the activity
     * @param param_BookId      the book id
     * @param commentCountTV  the comment count tv
     */
    public CommentPanel(Activity param_Activity, int param_BookId, TextView commentCountTV, boolean paramCmBook) {
        activity = param_Activity;
        bookId = param_BookId;
        countView = commentCountTV;
        cmBook = paramCmBook;
        // Order matters: bindListeners needs the views and adapter created by initViews, and
        // loadComments(1) uses footerView and refreshLayout.
        initViews();
        bindListeners();
        loadComments(1);
    }

    /*
     * 绑定事件
     */
    private void bindListeners() {
        // 输入框
        contentEdit.addTextChangedListener(new CommentTextWatcher(this));
        // 发送
        sendButton.setOnClickListener(new SendClickListener(this));
        // 取消回复
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        // 刷新状态监听
        refreshLayout.setOnStateChangedListener(new PanelStateListener(this));
        // 加载更多
        refreshLayout.setOnLoadMoreListener(new PanelLoadMoreListener(this));
        // 点赞
        adapter.setOnApplaudListener(new PanelApplaudListener(this));
        // 回复
        adapter.setOnReplyListener(new PanelReplyListener(this));
        // Item点击
        listView.setOnItemClickListener(new CommentItemClickListener(this));
    }

    //获取输入框内容
    final String getInputText() {
        String text = contentEdit.getText().toString();
        // Removes every space and newline, e.g. " a b\n" becomes "ab". Whitespace-only input
        // becomes "", which SendClickListener rejects. The stripped text is also what gets posted.
        text = text.replaceAll(" ", "");
        text = text.replaceAll("\n", "");
        return text;
    }

    /**
     * 加载评论数据
     */
    void loadComments(int pageIndex) {
        // Page numbers below 1 are ignored without any request.
        if (pageIndex > 0) {
            footerView.setText(footerView.getResources().getString(R.string.bookcommentpager_2));
            page = pageIndex;
            HttpRequest request = new HttpRequest(4573);
            request.addParam("bookid", bookId);
            request.addParam("commentlisttype", 1);
            if (cmBook) {
                request.addParam("is_cmbook", 1);
            }
            request.addParam("pn", page);
            // The first page resets noMoreData, turns load-more off and shows the refresh header;
            // FinishRunnable turns load-more back on once regular comments are held.
            if (page == 1) {
                noMoreData = false;
                refreshLayout.setLoadMoreEnabled(false);
                //显示加载头
                refreshLayout.setRefreshing(true);
            }
            else {
                // A later page disables pull-to-refresh while loading and sends the previous
                // response's last comment key as lcommentkey; FinishRunnable re-enables refresh.
                refreshLayout.setRefreshEnabled(false);
                if (commentList != null) {
                    request.addStringParam("lcommentkey", commentList.getLastCommentKey() + "");
                }
            }
            request.setCallback(this);
            RequestManager.getInstance().submit(request);
        }
    }

    /**
     * 发送评论
     */
    void sendComment(String content) {
        // The button stays disabled until handleSendResult, ErrorResultRunnable or
        // NetErrorRunnable turns it back on.
        sendButton.setEnabled(false);
        KeyboardUtil.hideSoftInput(activity);
        HttpRequest request = new HttpRequest(4572);
        // The JSON protocol makes the result arrive as a JsonResponse, which handleSendResult
        // casts to.
        request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.addParam("bookid", bookId);
        request.addStringParam("cont", content);
        if (cmBook) {
            request.addParam("is_cmbook", 1);
        }
        // In reply mode the target comment's key and id, set before replying, go with the post.
        if (replying) {
            request.addStringParam("commendkey", commendKey + "");
            request.addStringParam("commentid", commentId);
        }
        request.setCallback(this);
        RequestManager.getInstance().submit(request);
    }

    /**
    * 处理评论数据
    */
    void handleCommentList(HttpRequest request, CommentListResponse response) {
        // A page counts as data when it has any regular or hot comments; otherwise only noMoreData
        // is set and the adapter keeps its items.
        if (response != null && ((response.getComments() != null && response.getComments().size() > 0) || (response.getHotComments() != null && response.getHotComments().size() > 0))) {
            commentList = response;
            updateCountView(commentList.getTotalCount());
            if (page == 1) {
                // Page 1 replaces the adapter's data, while later pages are appended.
                adapter.setData(commentList);
            }
            else {
                adapter.appendData(commentList);
            }
            // A page with fewer than 10 regular comments is taken as the last, e.g. 7 sets
            // noMoreData. Exactly 10 allows one more request, and an empty reply to it sets the
            // flag.
            if ((commentList.getComments() == null || commentList.getComments().size() < 10)) {
                noMoreData = true;
            }
        }
        else {
            noMoreData = true;
        }
    }

    // 处理点赞或反点赞返回数据
    void handleApplaudResult(HttpRequest request, BaseResponse response) {
        // Each applaud result drops the oldest pending entry, whatever its outcome, so results are
        // matched to entries by arrival order.
        if (pendingItems.size() > 0) {
            pendingItems.remove(0);
        }
        JsonResponse rs = (JsonResponse) response;
        if (rs != null && rs.getJson() != null && !rs.getJson().equals("")) {
            CommonResult result = null;
            try {
                result = new CommonResult(rs.getJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result != null) {
                // Only code 0 toggles the applaud of the comment key the server returns; every
                // parsed result shows the server's message.
                switch (result.getCode()) {
                    case 0:
                        adapter.toggleApplaud(result.getCommentKey());
                    default:
                        break;
                }
                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
    * 更新评论数
    * @param newCount  评论总数
    */
    private void updateCountView(int newCount) {
        // A null countView means there is no count label to update.
        if (countView != null) {
            if (newCount > 0) {
                countView.setVisibility(View.VISIBLE);
                // Counts above 99999 show "10W+", e.g. 123456 gives "10W+" and 4321 gives "4321";
                // zero or negative hides the label.
                if (newCount > 99999) {
                    countView.setText("10W+");
                }
                else if (newCount > 0) {
                    countView.setText(newCount + "");
                }
            }
            else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    // 处理提交评论结果
    final void handleSendResult(HttpRequest request, BaseResponse response) {
        JsonResponse rs = (JsonResponse) response;
        if (rs != null && rs.getJson() != null && !rs.getJson().equals("")) {
            SimpleResult result = null;
            try {
                result = new SimpleResult(rs.getJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result != null) {
                switch (result.getCode()) {
                    case 0: // 发表失败
                        // A failed post leaves the text in place and re-enables send so the user
                        // can retry.
                        sendButton.setEnabled(true);
                        break;
                    case 1: // 发表成功
                        // After a reply the panel only leaves reply mode; after a new top-level
                        // comment it reloads page 1 so the list includes it.
                        if (replying) {
                            replying = false;
                            contentEdit.setHint(R.string.introduction_textHint_content);
                            cancelButton.setVisibility(View.GONE);
                            sendButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            loadComments(1);
                        }
                        contentEdit.setText("");
                        // Send stays disabled on the now-empty input.
                        sendButton.setEnabled(false);
                        break;
                    default:
                        break;
                }
                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     *  更新评论点赞状态
     * @param key  被点赞评论Key
     * @param state 点赞状态
     */
    public void updateCommentState(long key, int state) {
        // The stored applaud for the key is cleared first, then the given state is applied.
        adapter.clearApplaud(key);
        adapter.setApplaudState(key, state);
    }

    // 初始化视图
    private void initViews() {
        // Inflated without a parent, hence the InflateParams suppression; the caller attaches it
        // through getRootView.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.mb_introduction_vp_comments, null);
        contentEdit = (EditText) rootView
                .findViewById(R.id.introduction_vpc_edt_content);
        sendButton = (Button) rootView
                .findViewById(R.id.introduction_vpc_btn_send);
        cancelButton = (Button) rootView
                .findViewById(R.id.introduction_vpc_btn_cancel);
        cancelButton.setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.introduction_vpc_srf_list);
        refreshLayout.setColorScheme(0xffffbb82, 0xffffa458,
                0xffe76c07, 0xffffa458);
        listView = (ListView) rootView.findViewById(R.id.introduction_vpc_lv_comments);

        // The footer is a TextView built in code, whose text loadComments and FinishRunnable
        // switch between the bookcommentpager strings.
        footerView = new TextView(activity);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        final DisplayMetrics displayMetrics = activity.getResources()
                .getDisplayMetrics();
        // The padding is given in dp and converted with density, e.g. density 2.0 gives 20, 32, 20
        // and 20 px.
        footerView.setPadding((int) (10 * displayMetrics.density),
                (int) (16 * displayMetrics.density),
                (int) (10 * displayMetrics.density),
                (int) (10 * displayMetrics.density));
        int textColor = activity.getResources()
                .getColor(R.color._ffcccccc);
        footerView.setTextColor(textColor);
        listView.addFooterView(footerView);

        inputBar = (LinearLayout) rootView.findViewById(R.id.introduction_vpc_llyt_inputbar);
        // A null or empty user id is treated as logged out: input is disabled with the login hint,
        // and the adapter receives loggedIn false.
        if (AppConfig.getUserId() == null
                || "".equals(AppConfig.getUserId())) {
            loggedIn = false;
            contentEdit.setHint(R.string.introduction_textHint_login);
            contentEdit.setEnabled(false);
        }
        // commentList is still null here; the first page reaches the adapter later through
        // setData.
        adapter = new CommentReplyAdapter(activity, commentList, loggedIn);
        listView.setAdapter(adapter);
        inAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.mb_in_from_bottom);
        outAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.mb_out_to_bottom);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void error(HttpRequest request) {
        // Every callback hops to the UI thread through runOnUiThread before touching views.
        activity.runOnUiThread(new ErrorResultRunnable(this, request));
    }

    @Override
    public void finish(HttpRequest request) {
        activity.runOnUiThread(new FinishRunnable(this,request));
    }

    @Override
    public void handleData(HttpRequest request, BaseResponse response) {
        if (response != null) {
            // Null responses are dropped, so for them only the error or finish runnables act.
            activity.runOnUiThread(new HandleDataRunnable(this, request, response));
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(HttpRequest paramRequest) {
        activity.runOnUiThread(new NetErrorRunnable(this, paramRequest));
    }

}
