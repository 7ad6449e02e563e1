/*
 * Exercises the purchase dialog that CmrManager shows for a chapter, and postChargeDialog's rule
 * of one order dialog at a time. Every listener call is recorded in results as {paid, data}, so
 * each test reads outcomes by index in the order the dialogs were answered. show() opens a dialog
 * and returns the latest dialog Robolectric has seen, which assumes showChargeDialog shows it
 * before returning.
 */
package com.jb.cmreader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jb.cmreader.CmrManager;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargeDialogTest extends StandInTest {

    private final List<Object[]> results = new ArrayList<Object[]>();
    private final ChargeDialog.ChargeListener listener = (paid, data) -> results.add(new Object[] { paid, data });

    private AlertDialog show(Activity activity, String contentId, String chapterId, String chapterName) {
        CmrManager.getInstance().showChargeDialog(activity, contentId, "Roads of Salt", chapterId, chapterName,
                "tag", listener);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmTellsTheOutcomeAndCancelTellsNothingWasBought() {
        AppConfig.gg = "g1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = show(activity, "9002", "3", "Chapter 3");
        assertTrue(dialog.isShowing());
        // The message puts the book name and the chapter name on two lines.
        assertEquals("Book: Roads of Salt\nChapter: Chapter 3", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> results.size() == 1);
        // The confirmed order for unpaid chapter 3 of 9002 still reports false, and the tag given
        // to showChargeDialog comes back as the listener's data.
        assertEquals(false, results.get(0)[0]);
        assertEquals("tag", results.get(0)[1]);

        // a free chapter too: the order goes to the order address first, billing refuses it, and
        // no chapter is fetched
        int sent = server.sdkRequests.size();
        show(activity, "9001", "1", "Chapter 1 The Ice").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> results.size() == 2);
        assertEquals(false, results.get(1)[0]);
        // Only requests logged after sent are counted, so earlier traffic in this test cannot
        // affect the check that exactly one order request went out.
        List<String> asked = server.sdkRequests.subList(sent, server.sdkRequests.size());
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("/r/thirdparty/thirdorder?crc=")
                && asked.get(0).contains("&contentId=9001&chapterId=1&"));

        show(activity, "9002", "3", "Chapter 3").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel needs no network: draining the main looper is enough for the listener to have run
        // with false.
        idleMain();
        assertEquals(false, results.get(2)[0]);

        // With gg unset, the positive button also reports false after only a main looper drain,
        // with no wait on the network.
        AppConfig.gg = null;
        show(activity, "9001", "1", "Chapter 1 The Ice").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
        assertEquals(false, results.get(3)[0]);
    }

    @Test
    public void postChargeDialogShowsOneOrderDialogAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmrManager.getInstance().postChargeDialog(activity, "9002", "Roads of Salt", "3", "Chapter 3", null, listener);
        idleMain();
        OrderDialog first = (OrderDialog) ShadowDialog.getLatestDialog();
        // OrderDialog.showing is a static flag, so it is seen by every later post until this
        // dialog is dismissed.
        assertTrue(OrderDialog.showing);
        CmrManager.getInstance().postChargeDialog(activity, "9002", "Roads of Salt", "4", "Chapter 4", null, listener);
        idleMain();
        // The second post while the first dialog is open is dropped, not queued: the shown count
        // stays at one, and the chapter 4 dialog appears later only because it is posted again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        first.dismiss();
        idleMain();
        assertFalse(OrderDialog.showing);
        CmrManager.getInstance().postChargeDialog(activity, "9002", "Roads of Salt", "4", "Chapter 4", null, listener);
        idleMain();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Book: Roads of Salt\nChapter: Chapter 4",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Dismissing at the end clears the static showing flag, as shown above, so later tests can
        // open an order dialog.
        ShadowDialog.getLatestDialog().dismiss();
        idleMain();
    }
}
