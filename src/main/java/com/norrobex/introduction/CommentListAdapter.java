/*
 * Display-only list adapter for book comments: it keeps its own CommentItem list filled from
 * CommentListResponse pages and binds each item to a recycled row. updateData replaces or appends
 * a page and notifies the list. getView reuses rows through a ViewHolder kept in each row's tag.
 * The reply and applaud buttons of the row layout are hidden, so rows show only name, text, level,
 * date and avatar.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.base.BaseListAdapter;
import com.norrobex.protocol.response.model.CommentListResponse;
import com.norrobex.protocol.data.CommentItem;
import com.jb.bdbook.reader.R;

import java.util.ArrayList;
import java.util.List;

/** 评论列表数据适配器. */
@SuppressLint("InflateParams")
public class CommentListAdapter extends BaseListAdapter {


    /**
     * Items are copied out of each response with addAll, so the adapter never holds a response's
     * own list.
     */
    private List<CommentItem> items;

    private LayoutInflater inflater;


    public CommentListAdapter(Context mContext, CommentListResponse param_CommentListResponse) {
        inflater = LayoutInflater.from(mContext);
        // Sets the context field inherited from BaseListAdapter.
        context = mContext;
        this.items = new ArrayList<>();
        // A null response leaves the list empty; a non-null one must return a non-null
        // getComments, since addAll throws on null.
        if (param_CommentListResponse != null) {
            this.items.addAll(param_CommentListResponse.getComments());
        }
    }

    /**
     * 更新数据.
     *
     * @param data    数据源
     * @param isAdded 是否追加数据
     */
    public void updateData(CommentListResponse data, boolean isAdded) {
        // Replace versus append, e.g. 20 shown plus a page of 10 gives 10 when isAdded is false
        // and 30 when true. Null data with isAdded false just empties the list.
        if (!isAdded) {
            this.items.clear();
        }
        if (data != null) {
            this.items.addAll(data.getComments());
        }
        this.notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The row position serves as id, so ids shift whenever items are replaced.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated only when nothing is recycled; on reuse the holder stored in the tag
        // skips repeating findViewById.
        if (convertView == null) {
            //加载布局
            convertView = inflater.inflate(R.layout.mb_introduction_vpc_commentitem, null);
            //初始化控件
            holder = new ViewHolder(convertView);
            //设置Tag
            convertView.setTag(holder);
        }
        else {
            //获取Tag
            holder = (ViewHolder) convertView.getTag();
        }
        //绑定数据
        holder.bind(items.get(position));

        return convertView;
    }

    /**
     * Caches one row's child views and is created once per inflated row.
     */
    private class ViewHolder {

        private TextView commentText;
        private ImageView headView;
        private TextView nameView;
        private TextView dateView;
        private TextView levelView;

        private ViewHolder(View param_View) {
            commentText = (TextView) param_View.findViewById(R.id.introduction_vpc_tv_comments);
            // INVISIBLE rather than GONE keeps the buttons' space in the layout while hiding them.
            param_View.findViewById(R.id.introduction_vpc_btn_reply).setVisibility(View.INVISIBLE);
            param_View.findViewById(R.id.introduction_vpc_btn_agree).setVisibility(View.INVISIBLE);
            headView = (ImageView) param_View
                    .findViewById(R.id.introduction_vpc_iv_head);
            nameView = (TextView) param_View
                    .findViewById(R.id.introduction_vpc_tv_username);
            dateView = (TextView) param_View
                    .findViewById(R.id.introduction_vpc_tv_date);
            levelView = (TextView) param_View
                    .findViewById(R.id.introduction_vpc_tv_level);
        }

        /**
         * 设置评论信息.
         *
         * @param item
         */
        private void bind(CommentItem item) {
            if (item != null) {
                nameView.setText(item.getUserName() == null ? "" : item
                        .getUserName());
                commentText.setText(item.getContent() == null ? "" : item
                        .getContent());
                levelView.setText(item.getLevel() == null ? "" : item
                        .getLevel());
                String dateStr = item.getCreateTime();
                try {
                    // Keeps the first 16 characters, e.g. a 19-character time string is cut to 16.
                    // A null or shorter value makes substring throw; the exception is swallowed
                    // and the value is shown unchanged, with null becoming empty text.
                    dateStr = dateStr.substring(0, 16);
                } catch (Exception e) {
                }
                dateView.setText(dateStr == null ? "" : dateStr);

                // The avatar goes through the inherited loadImage with the mb_dialog_icon resource
                // and the item's icon URL.
                loadImage(headView, R.drawable.mb_dialog_icon, item.getIconUrl());
            }

        }
    }
}
