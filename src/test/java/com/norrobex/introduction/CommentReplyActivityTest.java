/*
 * Follows a comment from the introduction screen to its reply screen and back. A tap on row 2 is
 * recorded by Robolectric as a started intent; the test builds CommentReplyActivity from that same
 * intent, so the comment extra arrives as the intro page sent it. On the reply screen it loads the
 * replies, posts one, and applauds once against an unreachable server and once against the real
 * one. The reply screen's result is then handed back to the host, whose row object must take the
 * applaud.
 */
package com.norrobex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.bdbook.reader.R;
import com.jb.cmreader.introduction.ObleTecBookIntroductionActivity;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;
import com.norrobex.protocol.data.CommentItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentReplyActivityTest extends StandInTest {

    @After
    public void signOut() {
        AppConfig.userId = "";
    }

    @Test
    public void tapOpensRepliesSendsReplyAndApplaudsWithRollback() {
        AppConfig.userId = "1001";
        Activity host = Robolectric.buildActivity(ObleTecBookIntroductionActivity.class,
                new Intent().putExtra(ObleTecBookIntroductionActivity.EXTRA_SOURCE_TYPE, 9001)).setup().get();
        ListView list = (ListView) host.findViewById(R.id.introduction_vpc_lv_comments);
        // Waits for more than two rows, so position 2 exists before the tap.
        waitFor(() -> list.getCount() > 2);
        list.performItemClick(null, 2, 2); // after the two hot comments: comment 14
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), intent.getComponent().getClassName());

        CommentReplyActivity screen = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
        assertEquals(14, screen.comment.getKey());
        assertEquals("Worth every coin.",
                ((TextView) screen.findViewById(R.id.introduction_vpc_tv_comments)).getText().toString());
        // replyList stays null until the reply request has finished.
        waitFor(() -> screen.replyList != null);
        assertEquals(3, screen.adapter.getCount());
        assertEquals("Which chapter was your favourite?",
                ((CommentItem) screen.adapter.getItem(0)).getContent());

        screen.contentEdit.setText("Chapter 9");
        screen.sendButton.performClick();
        // The new reply is added first, so the count goes from 3 to 4.
        waitFor(() -> screen.adapter.getCount() == 4);
        assertEquals("Chapter 9", ((CommentItem) screen.adapter.getItem(0)).getContent());
        assertEquals("Reply posted", ShadowToast.getTextOfLatestToast());

        // No server: the applaud is rolled back; then it goes through
        AppConfig.serverUrl = "http://127.0.0.1:1/app";
        screen.applaudButton.performClick();
        // The applaud is shown at once: the label becomes "1" and the button is disabled before
        // any reply.
        assertEquals("1", screen.applaudButton.getText().toString());
        assertFalse(screen.applaudButton.isEnabled());
        waitFor(() -> screen.applaudButton.isEnabled());
        // When the request fails, the label and the enabled state are both put back.
        assertEquals(screen.getString(R.string.introduction_txt_comment_applaud), screen.applaudButton.getText().toString());
        AppConfig.serverUrl = server.appUrl();
        screen.applaudButton.performClick();
        waitFor(() -> "Applauded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", screen.applaudButton.getText().toString());
        // After a successful applaud the button stays disabled.
        assertFalse(screen.applaudButton.isEnabled());
        // back on the intro page, the comment's row shows the applaud and the server's count
        CommentItem row = (CommentItem) list.getItemAtPosition(2);
        // The reply screen's result code and intent are passed back as the host's activity result,
        // and the host updates the same CommentItem the list holds.
        shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(CommentItem.APPLAUDED, row.getApplaudState());
        assertEquals(1, row.getApplaudCount());
        // a reply screen closed without a change leaves the row as it was
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, row.getApplaudCount());
    }
}
