/*
 * Checks UserGradeActivity for user 1003, who has level rewards waiting. The screen loads grade
 * info and detail, lists four levels, and shows progress within the current level and the rewards
 * to claim. The first tap on the tip claims every reward and hides it. A second tap is refused
 * with a toast.
 */
package com.norrobex.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.norrobex.StandInTest;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserGradeActivityTest extends StandInTest {

    /**
     * Reads a TextView's text by id, the form used for views not kept as fields.
     */
    private static String text(UserGradeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDetailAndClaimingTheReward() throws Exception {
        // climber: 620 points (Lv3 starts at 500, Lv4 at 2000), Lv2 and Lv3 reached but not claimed
        StatisticsManager.getInstance().setUserInfo(
                new UserInfo(new JSONObject().put("userid", "1003").put("account", "climber")));
        UserGradeActivity activity = Robolectric.buildActivity(UserGradeActivity.class).setup().get();
        LinearLayout levels = activity.findViewById(R.id.level_list);
        // Waits for both the detail object and all four level rows, so every later read sees
        // loaded data.
        waitFor(() -> activity.gradeDetail != null && levels.getChildCount() == 4);

        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals("Earn points by reading and commenting. Each new level gives a coin reward to claim.",
                text(activity, R.id.level_guide));
        assertEquals("Lv2 Reader from 100 points", ((TextView) levels.getChildAt(1)).getText().toString());
        assertEquals("Score: 620 points", text(activity, R.id.score_msg));
        // Progress covers only the current level: max 2000 − 500 = 1500 and progress 620 − 500 =
        // 120.
        assertEquals(1500, activity.scoreProgress.getMax());
        assertEquals(120, activity.scoreProgress.getProgress());
        assertEquals(View.VISIBLE, activity.rewardTip.getVisibility());
        // Two rewards, one each for Lv2 and Lv3.
        assertEquals("You have 2 rewards to claim. Tap to claim.", activity.rewardTip.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_msg).getVisibility());
        assertEquals("New level: Lv3 Bookworm", text(activity, R.id.upgrade_msg_text));
        // One entry per reached level, joined by "; "; 20 + 50 = 70 is the total that one claim
        // toasts.
        String rewards = "Reached Lv2 Reader: 20 coins reward; Reached Lv3 Bookworm: 50 coins reward";
        assertEquals(rewards, text(activity, R.id.upgrade_rewardsdetail));
        // The same text is kept in upgradeMessage as well as shown on screen.
        assertEquals(rewards, activity.upgradeMessage);

        // One tap claims every waiting reward at once, not one reward per tap.
        activity.rewardTip.performClick();
        waitFor(() -> activity.rewardTip.getVisibility() == View.GONE);
        assertEquals("Claimed 70 coins", ShadowToast.getTextOfLatestToast());

        // Nothing left: the refusal is toasted and the tip stays hidden
        activity.rewardTip.performClick();
        waitFor(() -> "No reward to claim".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.rewardTip.getVisibility());
    }
}
