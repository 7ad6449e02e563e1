/*
 * Checks that a RewardHonorView for code 9001 fills its adapter with six reader rows ordered by
 * reward, shows their summed total, and then steps its scroll position once per tick.
 */
package com.norrobex.introduction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norrobex.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardHonorViewTest extends StandInTest {

    @Test
    public void showsTotalAndRowsAndScrollsOneRowPerTick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardHonorView view = new RewardHonorView(activity, 9001);
        // Rows arrive asynchronously, so the test polls until all six are in before reading the
        // total or any row.
        waitFor(() -> view.honorAdapter.getCount() == 6);
        // Ann rewarded twice (100 + 30); six readers, 490 in all
        assertEquals("Rewards: 490", view.totalView.getText().toString());
        assertEquals("Cora  200", view.honorAdapter.getItem(0));
        assertEquals("Ann  130", view.honorAdapter.getItem(1));
        assertEquals("Fay  10", view.honorAdapter.getItem(5));
        // Each tick moves the position by one, and after 4 it returns to 0, so a sixth start row
        // is never reached.
        int[] expected = {1, 2, 3, 4, 0, 1};
        for (int position : expected) {
            // idleFor advances the main looper's clock by exactly one tick, which runs the next
            // posted scroll step.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RewardHonorView.TICK_MS));
            assertEquals(position, view.scrollPosition);
        }
    }
}
