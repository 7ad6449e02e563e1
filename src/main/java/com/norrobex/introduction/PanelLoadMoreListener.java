/*
 * Asks the panel for the page after its current one when the list reaches load more; with page 2
 * shown, it loads page 3.
 */
package com.norrobex.introduction;

import jb.activity.mbook.widget.SwipeRefreshLayout;

/** Loads the page after the panel's current one. */
class PanelLoadMoreListener implements SwipeRefreshLayout.OnLoadMoreListener {

    final CommentPanel panel;

    PanelLoadMoreListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onLoadMore() {
        panel.loadComments(panel.page + 1);
    }
}
