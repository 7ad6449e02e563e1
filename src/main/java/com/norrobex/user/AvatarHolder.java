/*
 * A plain holder with no behaviour: the four views are fixed at construction, while avatar starts
 * unset and is assigned when an item is bound to the slot.
 */
package com.norrobex.user;

import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.AvatarItem;

/**
 * The views of one avatar slot and the avatar shown in it (null for an empty slot).
 */
class AvatarHolder {
    final ImageView avatarIcon;
    final ImageView selectIcon;
    final TextView buyText;
    final TextView showText;
    AvatarItem avatar;

    AvatarHolder(ImageView avatarIcon, ImageView selectIcon, TextView buyText, TextView showText) {
        this.avatarIcon = avatarIcon;
        this.selectIcon = selectIcon;
        this.buyText = buyText;
        this.showText = showText;
    }
}
