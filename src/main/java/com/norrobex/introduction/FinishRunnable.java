/*
 * Runs on the UI thread when CommentPanel's finish callback fires, and acts only on comment-list
 * loads (4573). It ends the refresh and load-more indicators, re-enables pull-to-refresh and picks
 * the footer text. It reads the commentList, page, noMoreData and loadFailed written by
 * handleCommentList and ErrorResultRunnable.
 */
package com.norrobex.introduction;

import com.norrobex.net.HttpRequest;
import com.jb.bdbook.reader.R;

class FinishRunnable implements Runnable {

    final CommentPanel panel;
    final HttpRequest request;
    
    /**
     * Instantiates a new finish.
     *
     * @param paramPanel   the panel
     * @param paramRequest the request
     */
    FinishRunnable(CommentPanel paramPanel, HttpRequest paramRequest) {
        panel = paramPanel;
        request = paramRequest;
    }

    public void run() {
        switch (request.getRequestType()) {
            case 4573: // 获取评论列表
                panel.refreshLayout.setRefreshing(false);
                panel.refreshLayout.setLoadingMore(false);
                // Undoes loadComments disabling pull-to-refresh while a later page loads.
                panel.refreshLayout.setRefreshEnabled(true);
                if (panel.commentList != null
                        && panel.commentList.getComments() != null
                        && panel.commentList.getComments().size() > 0) {
                    // Load-more comes back on only when regular comments are held; hot-only
                    // results keep it off.
                    panel.refreshLayout.setLoadMoreEnabled(true);
                }
                // Footer choice: a failed page 1 shows bookcommentpager_3 and resets the flag.
                // Held comments, or any later page, show bookcommentpager_5, or bookcommentpager_6
                // with load-more off once noMoreData is set. An empty page 1 shows
                // bookcommentpager_4. Example: page 2 returning 4 comments sets noMoreData, so it
                // shows bookcommentpager_6.
                if (panel.loadFailed && panel.page == 1) {
                    panel.footerView
                            .setText(R.string.bookcommentpager_3);
                    panel.loadFailed = false;
                }
                else if ((panel.commentList != null && ((panel.commentList.getComments() != null && panel.commentList
                        .getComments().size() >= 1) || (panel.commentList
                        .getHotComments() != null && panel.commentList.getHotComments()
                        .size() >= 1)))
                        || panel.page != 1) {

                    panel.footerView
                            .setText(R.string.bookcommentpager_5);
                    if (panel.noMoreData) {
                        panel.footerView
                                .setText(R.string.bookcommentpager_6);
                        panel.refreshLayout
                                .setLoadMoreEnabled(false);
                    }
                }
                else {
                    panel.footerView
                            .setText(R.string.bookcommentpager_4);
                }
                break;
            default:
                break;
        }
    }
}
