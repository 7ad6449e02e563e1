/*
 * Handles clicks on a comment row's applaud and reply buttons for CommentReplyAdapter. The view id
 * picks the action: the applaud button's tag holds the row index, while any other view's tag holds
 * the CommentItem itself. When loggedIn is false no action is taken and a login toast matching the
 * action is shown instead.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norrobex.protocol.data.CommentItem;
import com.norrobex.util.ToastUtil;
import com.jb.bdbook.reader.R;

class CommentActionClickListener implements View.OnClickListener {

    final CommentReplyAdapter adapter;

    final boolean loggedIn;

    final Context context;

    CommentActionClickListener(CommentReplyAdapter argAdapter, boolean paramLoged, Context paramContext) {
        adapter = argAdapter;
        loggedIn = paramLoged;
        context = paramContext;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.introduction_vpc_btn_agree:
                if (loggedIn) {
                    // The tag must be an Integer row index; it selects the item from adapter.items
                    // and is also passed on to applaud.
                    int index = (Integer) v.getTag();
                    adapter.applaud((Button) v, (CommentItem) adapter.items.get(index), index);
                    return;
                }
                ToastUtil.showResource(context,
                        R.string.introduction_txt_comment_applaud_login, Toast.LENGTH_SHORT);
                return;
            default:
                // Any view other than the applaud button is treated as reply, so its tag must be a
                // CommentItem or the cast fails.
                if (loggedIn) {
                    adapter.reply((Button) v, (CommentItem) v.getTag());
                    return;
                }
                ToastUtil.showResource(context,
                        R.string.introduction_txt_comment_reply_login, Toast.LENGTH_SHORT);
                break;
        }
    }
}
