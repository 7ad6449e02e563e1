/*
 * Builds comment rows for the comments panel from one list holding page 1's hot comments followed
 * by every loaded page of comments. setData replaces the list, appendData adds only a page's
 * comments, and the applaud methods change matching rows in place and then redraw. A row's applaud
 * and reply buttons share one CommentActionClickListener, and the button tags tell it the row;
 * applaud and reply pass a tap on to the panel's listeners when they are set.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.base.BaseListAdapter;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.protocol.response.model.CommentListResponse;
import com.jb.bdbook.reader.R;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.widget.adapter.ViewHolder;

/**
 * Rows of the comments panel: the hot comments of page 1 first, then the comments page by page.
 * Each row has an applaud button (the count, or a label at 0; selected when applauded) and a
 * reply button, both handled by CommentActionClickListener.
 */
@SuppressLint("InflateParams")
class CommentReplyAdapter extends BaseListAdapter {

    /** Told when a row's applaud button was tapped, after the row shows the change. */
    interface OnApplaudListener {
        void onApplaud(CommentItem item);
    }

    /** Told when a row's reply button was tapped. */
    interface OnReplyListener {
        void onReply(CommentItem item);
    }

    /**
     * Hot comments come first, so a hot comment that is also on its page appears in two rows with
     * the same key.
     */
    final List<CommentItem> items = new ArrayList<CommentItem>();

    /** Played after the applaud button's grow animation, back to normal size. */
    final Animation resetAnimation;

    private final LayoutInflater inflater;
    private final CommentActionClickListener actionListener;
    private OnApplaudListener applaudListener;
    private OnReplyListener replyListener;

    /**
     * loggedIn only reaches the click listener; data may be null to start with an empty list.
     */
    CommentReplyAdapter(Context paramContext, CommentListResponse data, boolean loggedIn) {
        context = paramContext;
        inflater = LayoutInflater.from(paramContext);
        actionListener = new CommentActionClickListener(this, loggedIn, paramContext);
        resetAnimation = scale(1.3f, 1f);
        if (data != null) {
            setData(data);
        }
    }

    /**
     * Scales both axes about the view's centre over 150 ms; scale(1f, 1.3f) grows a button to 130
     * percent of its size.
     */
    private static Animation scale(float from, float to) {
        Animation a = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(150);
        return a;
    }

    void setOnApplaudListener(OnApplaudListener listener) {
        applaudListener = listener;
    }

    void setOnReplyListener(OnReplyListener listener) {
        replyListener = listener;
    }

    /** Replaces the rows with the page's hot comments and comments. */
    void setData(CommentListResponse data) {
        items.clear();
        // Hot comments are read only here, so only a replacing page puts them at the top.
        items.addAll(data.getHotComments());
        items.addAll(data.getComments());
        notifyDataSetChanged();
    }

    void appendData(CommentListResponse data) {
        // Later pages add just their comments; the hot comments stay where page 1 put them.
        items.addAll(data.getComments());
        notifyDataSetChanged();
    }

    /** Flips the applaud state of every row of the comment (a hot comment is listed twice). */
    void toggleApplaud(long key) {
        // Every row with the key flips, so both copies of a hot comment change together: key 42 at
        // count 5 not applauded becomes applauded at 6 in both rows, and a second call takes both
        // back to 5.
        for (CommentItem item : items) {
            if (item.getKey() == key) {
                boolean applauded = item.getApplaudState() == CommentItem.APPLAUDED;
                item.setApplaudState(applauded ? CommentItem.NOT_APPLAUDED : CommentItem.APPLAUDED);
                item.setApplaudCount(item.getApplaudCount() + (applauded ? -1 : 1));
            }
        }
        notifyDataSetChanged();
    }

    /** Sets the comment's rows to not applauded, taking back the applaud's count. */
    void clearApplaud(long key) {
        setApplaudState(key, CommentItem.NOT_APPLAUDED);
    }

    /** Sets the comment's rows to the state; a row whose state changes moves its count as toggleApplaud does. */
    void setApplaudState(long key, int state) {
        for (CommentItem item : items) {
            // Rows already in the state are left alone, so a repeated call does not move the count
            // twice: clearing an applauded row at 6 gives 5, and clearing again keeps 5.
            if (item.getKey() == key && item.getApplaudState() != state) {
                item.setApplaudState(state);
                item.setApplaudCount(item.getApplaudCount() + (state == CommentItem.APPLAUDED ? 1 : -1));
            }
        }
        notifyDataSetChanged();
    }

    /** Shows the applaud (or its withdrawal) at once, plays the button and tells the listener. */
    void applaud(Button button, CommentItem item, int index) {
        // The rows change first, then the button starts its grow with a ButtonAnimationListener
        // holding the adapter and button, and only then is the listener told.
        toggleApplaud(item.getKey());
        Animation grow = scale(1f, 1.3f);
        grow.setAnimationListener(new ButtonAnimationListener(this, button));
        button.startAnimation(grow);
        // With no listener set, the change shows only in the rows and nothing is sent.
        if (applaudListener != null) {
            applaudListener.onApplaud(item);
        }
    }

    void reply(Button button, CommentItem item) {
        if (replyListener != null) {
            replyListener.onReply(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so a row's id changes whenever setData or the hot comments shift
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when there is none to recycle; its ViewHolder is stored in
        // the view's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mb_introduction_vpc_commentitem, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        CommentItem item = items.get(position);
        ((TextView) holder.getView(R.id.introduction_vpc_tv_username)).setText(item.getUserName());
        ((TextView) holder.getView(R.id.introduction_vpc_tv_comments)).setText(item.getContent());
        ((TextView) holder.getView(R.id.introduction_vpc_tv_level)).setText(item.getLevel());
        // Times longer than 16 characters are cut to their first 16; a null or shorter time shows
        // unchanged.
        String date = item.getCreateTime();
        ((TextView) holder.getView(R.id.introduction_vpc_tv_date))
                .setText(date != null && date.length() > 16 ? date.substring(0, 16) : date);
        loadImage((ImageView) holder.getView(R.id.introduction_vpc_iv_head), R.drawable.mb_dialog_icon,
                item.getIconUrl());
        Button agree = (Button) holder.getView(R.id.introduction_vpc_btn_agree);
        agree.setText(item.getApplaudCount() == 0
                ? context.getString(R.string.introduction_txt_comment_applaud)
                : item.getApplaudCount() + "");
        agree.setSelected(item.getApplaudState() == CommentItem.APPLAUDED);
        // The applaud button's tag is the row position and the reply button's tag is the
        // CommentItem; both tags and the listener are set on every bind because a recycled view
        // still carries its previous row's tags.
        agree.setTag(position);
        agree.setOnClickListener(actionListener);
        View reply = holder.getView(R.id.introduction_vpc_btn_reply);
        reply.setTag(item);
        reply.setOnClickListener(actionListener);
        return convertView;
    }
}
