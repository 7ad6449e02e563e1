/*
 * Applies one server response to the avatar screen, run as a Runnable with the activity and
 * response captured at construction. An avatar list is split into system and purchasable items and
 * handed to the activity, after which the content view replaces the loading and error views. A
 * purchase reply for command 4488 marks the matching avatar as bought in either holder list,
 * selects it and refreshes statistics. Failure states show a dialog or a toast, and responses of
 * any other type are ignored.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.jb.bdbook.app.R;

import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.common.AvatarListResponse;
import com.norrobex.protocol.response.common.CommonResponse;
import com.norrobex.protocol.data.AvatarItem;
import com.norrobex.util.ToastUtil;
import jb.activity.mbook.util.MbookUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AvatarBuyTask implements Runnable {
    final UserAvatarActivity activity;
    final BaseResponse response;

    AvatarBuyTask(UserAvatarActivity activity, BaseResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.response instanceof AvatarListResponse) {
            AvatarListResponse listResponse = (AvatarListResponse) this.response;
            List<AvatarItem> avatars = listResponse.getAvatars();
            ArrayList<AvatarItem> sysAvatars;
            // A null list leaves both grids untouched, but the views below are still switched to
            // show content.
            if (avatars != null) {
                sysAvatars = new ArrayList<>();
                ArrayList<AvatarItem> buyAvatars = new ArrayList<>();

                // Type 0 marks a system avatar, anything else one to buy
                for (int i = 0; i < avatars.size(); ++i) {
                    AvatarItem item = avatars.get(i);
                    if (item.getType() == 0) {
                        sysAvatars.add(item);
                    } else {
                        buyAvatars.add(item);
                    }
                }

                // Both lists keep the order of the response, and an empty list is still passed on
                // to the activity.
                this.activity.setSysDataToView(sysAvatars);
                this.activity.setBuyDataToView(buyAvatars);
            }

            // These run for every list response, with or without avatars, so any list reply ends
            // the loading state.
            this.activity.loadingView.setVisibility(View.GONE);
            this.activity.errorView.setVisibility(View.GONE);
            this.activity.contentView.setVisibility(View.VISIBLE);
        } else if (this.response instanceof CommonResponse) {
            CommonResponse commonResponse = (CommonResponse) this.response;
            int cmd = commonResponse.getCommand();
            int state = commonResponse.getState();
            String buyOkText = this.activity.getString(R.string.avatar_buyok);
            String boughtText = this.activity.getString(R.string.avatar_buyed2);
            String msg = commonResponse.getMessage();
            if (cmd == 4488) {
                if (1 == state) {
                    // A successful purchase resets the stored account state to 0 before the bought
                    // avatar is looked up, even when the extra id turns out to be missing.
                    MbookUtil.setAccountState(this.activity.getBaseContext(), 0);
                    String avatarId = commonResponse.getExtra();
                    // The extra carries the bought avatar's id as text; with none there is nothing
                    // to mark, so the screens are left unchanged.
                    if (avatarId == null || avatarId.equals("")) {
                        return;
                    }

                    // Purchasable holders are searched first, and the first holder whose id,
                    // turned into a string with "" + id, equals the extra wins; for example an id
                    // of 15 matches an extra of "15".
                    Iterator<AvatarHolder> iterator = this.activity.buyHolders.iterator();

                    AvatarHolder holder;
                    while (iterator.hasNext()) {
                        holder = iterator.next();
                        if (holder.avatar != null) {
                            if (("" + holder.avatar.getId()).equals(avatarId)) {
                                holder.avatar.setBuyState(1);
                                holder.buyText.setText(buyOkText);
                                ToastUtil.show(this.activity, msg, Toast.LENGTH_SHORT);
                                // Clearing both grids first leaves the bought avatar as the only
                                // one showing its selection icon.
                                this.activity.setSysAllUnSel();
                                this.activity.setBuyAllUnsel();
                                holder.selectIcon.setVisibility(View.VISIBLE);
                                // Statistics are refreshed with false and the current account id,
                                // then the search stops at this holder.
                                StatisticsManager.getInstance().refresh(false, MbookUtil.getAccountId(this.activity));
                                return;
                            }

                            // Holders passed before the match that are already bought get the
                            // bought label; holders after the match are never reached.
                            if (1 == holder.avatar.getBuyState()) {
                                holder.buyText.setText(boughtText);
                            }
                        }
                    }

                    // Only reached when no purchasable holder matched; system holders get the same
                    // search and update.
                    iterator = this.activity.sysHolders.iterator();

                    while (iterator.hasNext()) {
                        AvatarHolder otherHolder = iterator.next();
                        if (otherHolder.avatar != null) {
                            if (("" + otherHolder.avatar.getId()).equals(avatarId)) {
                                otherHolder.avatar.setBuyState(1);
                                otherHolder.buyText.setText(buyOkText);
                                ToastUtil.show(this.activity, msg, Toast.LENGTH_SHORT);
                                this.activity.setSysAllUnSel();
                                this.activity.setBuyAllUnsel();
                                otherHolder.selectIcon.setVisibility(View.VISIBLE);
                                StatisticsManager.getInstance().refresh(false, MbookUtil.getAccountId(this.activity));
                                return;
                            }

                            if (1 == otherHolder.avatar.getBuyState()) {
                                otherHolder.buyText.setText(boughtText);
                            }
                        }
                    }

                    // No holder matched the id, so nothing is selected and no toast is shown,
                    // though bought labels seen during both searches were set.
                    return;
                }

                // State -1 opens a two-button tip dialog with id -2024 whose text joins three
                // string resources; no toast is shown.
                if (-1 == state) {
                    this.activity.showTipDialog(-2024, null, this.activity.getString(R.string.useravataractivity_1) + this.activity.getResources().getString(R.string.guli) + this.activity.getString(R.string.useravataractivity_2), this.activity.getString(R.string.useravataractivity_3), this.activity.getString(R.string.sure), this.activity.getString(R.string.cancel), "", "");
                    return;
                }

                // Any state other than 1 and -1 ends by showing the server message as a toast.
                if (-2 != state) {
                    ToastUtil.show(this.activity, msg, Toast.LENGTH_SHORT);
                    return;
                }

                ToastUtil.show(this.activity, msg, Toast.LENGTH_SHORT);
            }
        }

    }
}
