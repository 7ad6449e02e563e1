/*
 * Checks UserLoginActivity against the server. A correct password signs the user in through
 * StatisticsManager, stores the user id, the gg value and the account data in AppConfig and the
 * account in preferences, then toasts and finishes with RESULT_OK. A wrong password only toasts
 * the reason. The check button reports whether an account name exists. Each test starts signed out
 * with the listener registered, so infos holds only changes the screen causes.
 */
package com.norrobex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;
import com.norrobex.manager.InfoListener;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.login.LoginResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest extends StandInTest {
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
    private UserLoginActivity activity;

    @Before
    public void openSignedOut() {
        StatisticsManager.getInstance().setUserInfo(null);
        // Flushes the sign-out's main-looper work before the listener is added, so it is not
        // recorded.
        idleMain();
        StatisticsManager.getInstance().addInfoListener(listener);
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    @After
    public void unregister() {
        StatisticsManager.getInstance().unregister(listener);
    }

    /**
     * Sets the field's text directly, without key events.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void goodPasswordSignsInThenSavesAccountDataAndGoesBack() throws Exception {
        type(R.id.login_account, "reader");
        type(R.id.login_password, "secret");
        activity.findViewById(R.id.login_button).performClick();
        // Finishing marks the end of the whole sign-in path, so every later check sees its
        // results.
        waitFor(() -> activity.isFinishing());

        UserInfo user = StatisticsManager.getInstance().getUserInfo();
        assertEquals("reader", user.getAccount());
        assertEquals("1001", AppConfig.getUserId());
        assertEquals("gg1001", AppConfig.getGg());
        // Exactly one notification, the new user, because registering while signed out delivered
        // nothing.
        assertEquals(List.of(user), infos);
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // accountData is declared as a plain object, so it is cast to read its gg value.
        assertEquals("gg1001", ((JSONObject) AppConfig.accountData).getString("gg"));
        SharedPreferences prefs = activity.getSharedPreferences("mbook", 0);
        assertEquals("reader", prefs.getString("account_id", ""));
        // -1 is the default, so 1 proves sign-in wrote account_state.
        assertEquals(1, prefs.getInt("account_state", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPasswordToastsTheReason() {
        type(R.id.login_account, "reader");
        type(R.id.login_password, "guess");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StatisticsManager.getInstance().getUserInfo());
        assertTrue(infos.isEmpty());
        // The screen stays open, so the user can try again.
        assertFalse(activity.isFinishing());

        // a failure whose reason mentions 100 is still a failure
        LoginView view = (LoginView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Running the task directly on the test thread feeds it a crafted reply without a server
        // round trip.
        new LoginResponseTask(view, new LoginResponse(ProtocolType.PROTOCOL_PARSRE, "101 Locked for 100 minutes")).run();
        // The toast drops the leading code 101 and its space, and keeps the rest of the reason.
        assertEquals("Locked for 100 minutes", ShadowToast.getTextOfLatestToast());
        assertNull(StatisticsManager.getInstance().getUserInfo());
    }

    @Test
    public void checkReportsWhetherTheAccountExists() {
        TextView result = activity.findViewById(R.id.login_check_result);
        type(R.id.login_account, "poor");
        activity.findViewById(R.id.login_check).performClick();
        // Account "poor" exists on the server, as the avatar tests also use it.
        waitFor(() -> result.getText().toString().equals("This account exists"));
        type(R.id.login_account, "ghost");
        activity.findViewById(R.id.login_check).performClick();
        // A second check on the same screen replaces the earlier result text.
        waitFor(() -> result.getText().toString().equals("No account with this name"));
    }
}
