/*
 * onCreate finds the views and calls requestAvatars, which shows loading and sends 4601; tapping
 * the error view retries the same way. Every request, the list and each buy (4488 with the avatar
 * id), goes through send with a fresh UiTaskCallback whose reply becomes an AvatarBuyTask on the
 * UI thread. fill lays out avatars in AvatarSelectView rows of three and records each filled slot
 * in sysHolders or buyHolders. The unselect helpers later walk those lists to clear the marks.
 */
package com.norrobex.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jb.bdbook.app.R;
import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.data.AvatarItem;
import com.norrobex.protocol.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar screen: system avatars and avatars to buy, three a row. Tapping an avatar asks the
 * server to buy it (free when owned or a system one) and make it the user's avatar; AvatarBuyTask
 * applies the replies.
 */
public class UserAvatarActivity extends Activity {
    View loadingView;
    View errorView;
    View contentView;
    /**
     * Only slots that hold an avatar are added; the empty padding slots of the last row are left
     * out, so each list matches the avatars shown.
     */
    final List<AvatarHolder> sysHolders = new ArrayList<>();
    final List<AvatarHolder> buyHolders = new ArrayList<>();
    private LinearLayout sysList;
    private LinearLayout buyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_user_avatar_layout);
        loadingView = findViewById(R.id.avatar_loading);
        errorView = findViewById(R.id.avatar_error);
        contentView = findViewById(R.id.avatar_content);
        sysList = (LinearLayout) findViewById(R.id.avatar_sys_list);
        buyList = (LinearLayout) findViewById(R.id.avatar_buy_list);
        // Retrying reuses requestAvatars, which hides the error view and shows loading again
        // before sending.
        errorView.setOnClickListener(v -> requestAvatars());
        requestAvatars();
    }

    private void requestAvatars() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        send(new HttpRequest(4601));
    }

    private void buy(AvatarItem item) {
        HttpRequest request = new HttpRequest(4488);
        request.addParam("avatarid", item.getId());
        send(request);
    }

    /** Sends a frames request whose reply AvatarBuyTask applies on the UI thread. */
    private void send(HttpRequest request) {
        request.setCallback(new UiTaskCallback(this) {
            @Override
            Runnable task(BaseResponse response) {
                return new AvatarBuyTask(UserAvatarActivity.this, response);
            }

            @Override
            void failed() {
                showError();
            }
        });
        request.execute();
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        // A failure after content is shown, such as a failed buy, keeps the content and only drops
        // the loading view; the error view appears only when nothing has loaded yet.
        if (contentView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    void setSysDataToView(ArrayList<AvatarItem> avatars) {
        fill(sysList, sysHolders, avatars, 1);
    }

    void setBuyDataToView(ArrayList<AvatarItem> avatars) {
        fill(buyList, buyHolders, avatars, 0);
    }

    /** Puts the avatars into rows of three; mode 1 shows names, 0 the price or the owned label. */
    private void fill(LinearLayout list, List<AvatarHolder> holders, List<AvatarItem> avatars, int mode) {
        // Views and holders are cleared first, so each reply replaces the section instead of
        // appending to it.
        list.removeAllViews();
        holders.clear();
        // Example: 7 avatars make rows at i = 0, 3 and 6; the third row binds index 6 and hides
        // slots 7 and 8.
        for (int i = 0; i < avatars.size(); i += 3) {
            AvatarSelectView row = new AvatarSelectView(this);
            row.setMode(mode);
            list.addView(row);
            for (int j = 0; j < 3; j++) {
                // Expects each AvatarSelectView to offer at least three holders in items.
                AvatarHolder holder = row.items.get(j);
                if (i + j < avatars.size()) {
                    bind(holder, avatars.get(i + j));
                    holders.add(holder);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                    // icons stay in their columns.
                    holder.avatarIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void bind(AvatarHolder holder, final AvatarItem item) {
        holder.avatar = item;
        holder.showText.setText(item.getName());
        // Buy state 1 shows the owned label; any other value formats the price into the price
        // string.
        holder.buyText.setText(item.getBuyState() == 1 ? getString(R.string.avatar_buyed2)
                : getString(R.string.avatar_price, item.getPrice()));
        holder.selectIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // Nothing here checks the buy state or the price before sending, so every tap sends a 4488
        // request.
        holder.avatarIcon.setOnClickListener(v -> buy(item));
    }

    void setSysAllUnSel() {
        unselect(sysHolders);
    }

    void setBuyAllUnsel() {
        unselect(buyHolders);
    }

    /**
     * Only the marks change; holder.avatar and the texts stay as they are.
     */
    private static void unselect(List<AvatarHolder> holders) {
        for (AvatarHolder holder : holders) {
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a tip with confirm and cancel buttons that both close it. The id and the two actions
     * are not used by this screen.
     */
    void showTipDialog(int id, String title, String message, String tip, String okText, String cancelText,
            String okAction, String cancelAction) {
        // message and tip are joined with a newline into two lines; a null message or tip prints
        // as "null".
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message + "\n" + tip)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null)
                .show();
    }
}
