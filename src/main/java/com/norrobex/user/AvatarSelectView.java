/*
 * Builds one vertical row of three avatar slots from a single inflated layout and exposes each
 * slot as an AvatarHolder, plus the row's divider. The holders are created once in the
 * constructor, in slot order 1 to 3, and callers reach them through the public items list to bind
 * avatars and change selection. setMode then switches every slot between its buy label and its
 * text label.
 */
package com.norrobex.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.bdbook.app.R;

import java.util.ArrayList;

public class AvatarSelectView extends LinearLayout {
    /**
     * Holds three holders after construction, with index 0 to 2 matching slots 1 to 3 of the
     * layout.
     */
    public ArrayList<AvatarHolder> items;
    private LayoutInflater inflater = null;
    /**
     * Public so code outside the view can reach the divider; this class only looks it up and never
     * changes it.
     */
    public LinearLayout divider = null;
    private Context context = null;

    public AvatarSelectView(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        this.inflater = LayoutInflater.from(this.context);
        this.setOrientation(VERTICAL);
        this.items = new ArrayList<>();
        // Passing this as root attaches the inflated layout to the view and returns the view
        // itself, so the lookups below search this view's own children.
        View layout = this.inflater.inflate(R.layout.mb_avtaritemlayout, this);
        ImageView avatarIcon1 = (ImageView) layout.findViewById(R.id.avataricon1);
        ImageView selectIcon1 = (ImageView) layout.findViewById(R.id.selicon1);
        TextView buyText1 = (TextView) layout.findViewById(R.id.tobuy1);
        TextView showText1 = (TextView) layout.findViewById(R.id.textShow1);
        ImageView avatarIcon2 = (ImageView) layout.findViewById(R.id.avataricon2);
        ImageView selectIcon2 = (ImageView) layout.findViewById(R.id.selicon2);
        TextView buyText2 = (TextView) layout.findViewById(R.id.tobuy2);
        TextView showText2 = (TextView) layout.findViewById(R.id.textShow2);
        ImageView avatarIcon3 = (ImageView) layout.findViewById(R.id.avataricon3);
        ImageView selectIcon3 = (ImageView) layout.findViewById(R.id.selicon3);
        TextView buyText3 = (TextView) layout.findViewById(R.id.tobuy3);
        TextView showText3 = (TextView) layout.findViewById(R.id.textShow3);
        this.divider = (LinearLayout) layout.findViewById(R.id.devideline);
        // Views with the same number suffix belong to one slot, so each holder bundles the icon,
        // selection icon, buy label and text label of a single slot.
        AvatarHolder holder1 = new AvatarHolder(avatarIcon1, selectIcon1, buyText1, showText1);
        AvatarHolder holder2 = new AvatarHolder(avatarIcon2, selectIcon2, buyText2, showText2);
        AvatarHolder holder3 = new AvatarHolder(avatarIcon3, selectIcon3, buyText3, showText3);
        this.items.add(holder1);
        this.items.add(holder2);
        this.items.add(holder3);
    }

    // Mode 1 hides the buy labels and shows the text labels; any other mode does the reverse.
    public void setMode(int mode) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                TextView buyText = this.items.get(i).buyText;
                TextView showText = this.items.get(i).showText;
                if (mode == 1) {
                    // Each label is null-checked because findViewById returns null when an id is
                    // absent from the layout, in which case that label is skipped.
                    if (buyText != null) {
                        buyText.setVisibility(View.GONE);
                    }

                    if (showText != null) {
                        showText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (buyText != null) {
                        buyText.setVisibility(View.VISIBLE);
                    }

                    if (showText != null) {
                        showText.setVisibility(View.GONE);
                    }
                }
            }
        }

    }
}
