/*
 * Pull-to-refresh handler for CommentPanel: it hides the keyboard and reloads page 1, which resets
 * noMoreData and replaces the adapter's data once results arrive.
 */
package com.norrobex.introduction;

import com.norrobex.util.KeyboardUtil;
import jb.activity.mbook.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final CommentPanel panel;

    RefreshListener(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void onRefresh() {
        KeyboardUtil.hideSoftInput(panel.activity);
        panel.loadComments(1);
    }
}
