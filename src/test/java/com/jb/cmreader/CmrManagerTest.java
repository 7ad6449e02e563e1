/*
 * Drives CmrManager and the SDK singleton end to end: signing a user in and out through
 * StatisticsManager, and the asynchronous requests for content info, volume lists and chapter
 * content. Callbacks can arrive on other threads. into() therefore turns each onSuccess or
 * onFailure into an array on a blocking queue, and await() takes the next one with a ten-second
 * timeout. Each array holds result code, what, data and tag in that order, with data null on
 * failure, which is why tests read r[0] to r[3].
 */
package com.jb.cmreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.norrobex.StandInTest;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.data.UserInfo;
import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.ContentInfo;
import com.obletec.sdk.model.VolumeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** CmrManager through the obletec SDK against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class CmrManagerTest extends StandInTest {

    /** One result: code, what, data (null on failure), tag. */
    private static Object[] await(BlockingQueue<Object[]> q) throws InterruptedException {
        // poll returns null after ten seconds with nothing queued; the assert then fails the test
        // instead of letting it hang.
        Object[] r = q.poll(10, TimeUnit.SECONDS);
        assertTrue("no result", r != null);
        return r;
    }

    private static CmrManager.ResultCallback into(final BlockingQueue<Object[]> q) {
        return new CmrManager.ResultCallback() {
            public void onSuccess(int resultCode, int what, Object data, Object tag) {
                // resultCode and what are boxed to Integer here, so assertEquals(200, r[0])
                // compares two Integer objects.
                q.add(new Object[] {resultCode, what, data, tag});
            }

            public void onFailure(int resultCode, int what, Object tag) {
                q.add(new Object[] {resultCode, what, null, tag});
            }
        };
    }

    @Test
    public void signInStoresTokenAndSignOutRemovesIt() throws Exception {
        StatisticsManager.getInstance().setUserInfo(new UserInfo(new JSONObject()
                .put("userid", "7").put("account", "alice").put("token", "t1")));
        final ObletecSdk sdk = ObletecSdk.getInstance();
        final Context ctx = sdk.getContext();
        // Sign-in is asynchronous: the test waits until the SDK holds the external uid built from
        // the account and has written TokenInfo to its preferences file.
        waitFor(() -> "cm-alice@bookapp.example".equals(sdk.getExtUid())
                && ctx.getSharedPreferences("obletec_sdk_info", 0).contains("TokenInfo"));

        // the same user signing in again gets a fresh token, which replaces the old one
        String first = sdk.getAccessToken();
        StatisticsManager.getInstance().setUserInfo(StatisticsManager.getInstance().getUserInfo());
        waitFor(() -> !first.equals(sdk.getAccessToken()));

        // A null user is a sign-out: the token must be cleared in memory and the TokenInfo entry
        // removed from the preferences file.
        StatisticsManager.getInstance().setUserInfo(null);
        waitFor(() -> sdk.getAccessToken() == null);
        assertFalse(ctx.getSharedPreferences("obletec_sdk_info", 0).contains("TokenInfo"));
    }

    @Test
    public void queryOrderAndChapterDeliverTheirData() throws Exception {
        BlockingQueue<Object[]> q = new LinkedBlockingQueue<>();
        CmrManager cmr = CmrManager.getInstance();

        cmr.requestContentInfo("9002", into(q), "tag");
        Object[] r = await(q);
        assertEquals(200, r[0]);
        assertEquals("tag", r[3]);
        // Content info comes back as a Bundle under the contentInfo key, and the tag passed to the
        // request returns unchanged in r[3].
        assertEquals("Roads of Salt", ((ContentInfo) ((Bundle) r[2]).get("contentInfo")).getContentName());

        // chapters 2 and 3 of 9002 lie in two volumes
        cmr.requestVolumeList("9002", "2", "2", into(q), 9002);
        // The volume list is read from the Bundle under volumeList and cast unchecked to
        // ArrayList; each of the two volumes holds one of the requested chapters, 2 and then 3.
        ArrayList<VolumeInfo> volumes = (ArrayList<VolumeInfo>) ((Bundle) await(q)[2]).getSerializable("volumeList");
        assertEquals(2, volumes.size());
        assertEquals("2", volumes.get(0).getChapters().get(0).getChapterId());
        assertEquals("Chapter 3 The Cargo", volumes.get(1).getChapters().get(0).getChapterName());

        cmr.requestChargeDetailed("9001", "2", "", "", "", into(q), null);
        r = await(q);
        // For the chapter request the what value in r[1] is 2, and the chapter text comes under
        // chapterInfo.
        assertEquals(2, r[1]);
        ChapterInfo chapter = (ChapterInfo) ((Bundle) r[2]).getSerializable("chapterInfo");
        assertEquals("Someone kept a lamp burning in the old lighthouse.", chapter.getPageContent());
    }

    @Test
    public void unpaidAndMissingChaptersFailWithTheirCodes() throws Exception {
        BlockingQueue<Object[]> q = new LinkedBlockingQueue<>();
        CmrManager cmr = CmrManager.getInstance();
        cmr.requestChargeDetailed("9002", "3", "", "", "", into(q), null);
        Object[] r = await(q);
        // An unpaid chapter fails with 402 and no data; chapter 4 of 9001 fails with 2016 instead.
        assertEquals(402, r[0]);
        assertNull(r[2]);
        cmr.requestChargeDetailed("9001", "4", "", "", "", into(q), null);
        assertEquals(2016, await(q)[0]);
    }
}
