package com.norrobex.introduction;

import jb.activity.mbook.widget.SwipeRefreshLayout;

class CommentLoadMoreListener implements SwipeRefreshLayout.OnLoadMoreListener {

    final CommentReplyActivity activity;

    CommentLoadMoreListener(CommentReplyActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the one the reply list last reported, e.g. page 2 loads page 3.
        int page = activity.replyList.getPage() + 1;
        activity.loadComments(page);
    }
}
