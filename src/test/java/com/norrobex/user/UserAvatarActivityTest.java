/*
 * Checks buying avatars on UserAvatarActivity. The list splits into four system and three buyable
 * avatars. Buying with enough coins marks the avatar bought and selected, toasts, stores account
 * state 0 and makes StatisticsManager notify the refreshed user. Too few coins opens a tip dialog,
 * and any other refusal toasts the server's text. open signs a user in, registers the test's
 * listener and waits for the list, so infos starts with what registering delivers.
 */
package com.norrobex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.norrobex.StandInTest;
import com.norrobex.manager.InfoListener;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.data.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.util.MbookUtil;

@RunWith(RobolectricTestRunner.class)
public class UserAvatarActivityTest extends StandInTest {
    /**
     * Every object passed to onInfoChange, in arrival order.
     */
    private final List<Object> infos = new ArrayList<>();
    private final InfoListener listener = new InfoListener() {
        @Override
        public void onInfoChange(Object obj) {
            infos.add(obj);
        }

        @Override
        public void onToastMSG(int flag) {
        }
    };

    @After
    public void unregister() {
        // StatisticsManager is a singleton shared by all tests, so a listener left registered
        // would keep collecting in later ones.
        StatisticsManager.getInstance().unregister(listener);
    }

    /** Signs the user in (none with null) and opens the avatar screen once the list is shown. */
    static UserAvatarActivity open(String userId, String account, InfoListener listener) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null user id signs out instead of creating a user.
        StatisticsManager.getInstance().setUserInfo(userId == null ? null
                : new UserInfo(new JSONObject().put("userid", userId).put("account", account)));
        // A null account is stored as an empty account id.
        MbookUtil.setAccountId(app, account == null ? "" : account);
        // Flushes main-looper work from the user change before the listener is added, so that
        // change is not recorded as a separate entry.
        idleMain();
        StatisticsManager.getInstance().addInfoListener(listener);
        UserAvatarActivity activity = Robolectric.buildActivity(UserAvatarActivity.class).setup().get();
        // A visible contentView marks the end of list loading.
        waitFor(() -> activity.contentView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Linear search by avatar id; an AssertionError naming the id fails the test when it is
     * absent.
     */
    static AvatarHolder holder(List<AvatarHolder> holders, int id) {
        for (AvatarHolder holder : holders) {
            if (holder.avatar.getId() == id) {
                return holder;
            }
        }
        throw new AssertionError("no avatar " + id);
    }

    @Test
    public void listSplitsAndBuyingWithEnoughCoinsSelectsAndRefreshesUser() throws Exception {
        UserAvatarActivity activity = open("1001", "reader", listener);
        List<Integer> sys = new ArrayList<>();
        for (AvatarHolder holder : activity.sysHolders) {
            sys.add(holder.avatar.getId());
        }
        assertEquals(List.of(1, 2, 3, 4), sys);
        assertEquals(3, activity.buyHolders.size());
        // System avatar 1 is the selected one before any purchase.
        assertEquals(View.VISIBLE, holder(activity.sysHolders, 1).selectIcon.getVisibility());
        AvatarHolder dragon = holder(activity.buyHolders, 11);
        assertEquals("60 coins", dragon.buyText.getText().toString());
        assertEquals(View.VISIBLE, dragon.buyText.getVisibility());

        // Tapping the icon of an avatar not yet bought starts the purchase; user 1001 can afford
        // its 60 coins.
        dragon.avatarIcon.performClick();
        waitFor(() -> dragon.avatar.getBuyState() == 1);
        assertEquals("Bought", dragon.buyText.getText().toString());
        assertEquals(View.VISIBLE, dragon.selectIcon.getVisibility());
        // The selection moves, so avatar 1 loses its mark.
        assertEquals(View.GONE, holder(activity.sysHolders, 1).selectIcon.getVisibility());
        assertEquals("Bought Dragon", ShadowToast.getTextOfLatestToast());
        // -1 is the default, so 0 proves the purchase wrote account_state to the "mbook"
        // preferences.
        assertEquals(0, activity.getSharedPreferences("mbook", 0).getInt("account_state", -1));
        // told the signed-in user on registering, then the refreshed one
        waitFor(() -> infos.size() == 2);
        assertEquals("reader", ((UserInfo) infos.get(1)).getAccount());
    }

    @Test
    public void tooFewCoinsShowsTipDialog() throws Exception {
        UserAvatarActivity activity = open("1002", "poor", listener);
        AvatarHolder dragon = holder(activity.buyHolders, 11);
        dragon.avatarIcon.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You do not have enough coins to buy this avatar.\nRead more books to earn coins.",
                shadowOf(dialog).getMessage().toString());
        // The refused purchase leaves buy state 0.
        assertEquals(0, dragon.avatar.getBuyState());
        // Avatar 12 already belongs to this user, so it is labeled Owned instead of a price.
        assertEquals("Owned", holder(activity.buyHolders, 12).buyText.getText().toString());
    }

    @Test
    public void otherRefusalToastsServerMessage() throws Exception {
        UserAvatarActivity activity = open(null, null, listener);
        AvatarHolder dragon = holder(activity.buyHolders, 11);
        dragon.avatarIcon.performClick();
        waitFor(() -> "Sign in first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, dragon.avatar.getBuyState());
        // Signed out, registering delivered nothing and no refresh followed the refusal.
        assertTrue(infos.isEmpty());
    }
}
