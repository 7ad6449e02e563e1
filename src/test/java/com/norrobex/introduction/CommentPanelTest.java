/*
 * Tests CommentPanel against the StandInServer's comment routes, hosted in a bare Activity with a
 * loose TextView that receives the total comment count. Each test signs in as "1001" through
 * AppConfig.userId, and signOut clears it. open builds a panel and settle waits until its first
 * request has ended. drag, row, item and sendAndWait then drive the panel the way a finger would.
 * Book ids choose the server's data: 9001 has 14 comments, 9002 holds comment 201, 9003 starts
 * empty and 9009 is filled here.
 */
package com.norrobex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jb.bdbook.reader.R;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;
import com.norrobex.protocol.data.CommentItem;
import com.norrobex.stub.CommentRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentPanelTest extends StandInTest {

    private Activity activity;
    private TextView countView;

    @Before
    public void setUp() {
        // The panel reads the user id when it is built; the logged-out case below builds a new
        // panel after clearing it.
        AppConfig.userId = "1001";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        countView = new TextView(activity);
    }

    @After
    public void signOut() {
        AppConfig.userId = "";
    }

    private CommentPanel open(int bookId) {
        CommentPanel panel = new CommentPanel(activity, bookId, countView, true);
        settle(panel);
        return panel;
    }

    /** Waits until the list request in flight has finished (the footer leaves "Loading"). */
    private void settle(CommentPanel panel) {
        // Returns as soon as the footer shows any other text, so it must be called while a request
        // is in flight; otherwise it returns at once.
        String loading = activity.getString(R.string.bookcommentpager_2);
        waitFor(() -> !loading.equals(panel.footerView.getText().toString()));
    }

    private String footer(CommentPanel panel) {
        return panel.footerView.getText().toString();
    }

    /** Drags a finger by dy over the list (positive: down). */
    private static void drag(View view, float dy) {
        // Three events with one down time: move after 50 ms and up at 60 ms, always at x 10, with
        // y going from 400 to 400 + dy.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
    }

    private static View row(CommentPanel panel, long key) {
        for (int i = 0; i < panel.adapter.getCount(); i++) {
            if (panel.adapter.items.get(i).getKey() == key) {
                // Builds a fresh row with no convertView and no parent, bound to the item whose
                // key matches.
                return panel.adapter.getView(i, null, null);
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static CommentItem item(CommentPanel panel, long key) {
        // The reply button's tag holds the CommentItem bound to the row, so the live item can be
        // checked after a click.
        return (CommentItem) row(panel, key).findViewById(R.id.introduction_vpc_btn_reply).getTag();
    }

    private static void sendAndWait(CommentPanel panel, String text, String toast) {
        panel.contentEdit.setText(text);
        panel.sendButton.performClick();
        // Waits for the exact toast text; a different toast only ends in the 10 s failure.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstPageHotCommentsLoadMoreAndRowFields() {
        CommentPanel panel = open(9001);
        // 14 comments; comments 3 and 7 have 5 and 3 applauds, so they lead as hot comments
        assertEquals(12, panel.adapter.getCount());
        assertEquals(3, panel.adapter.items.get(0).getKey());
        assertEquals(7, panel.adapter.items.get(1).getKey());
        // After the two hot comments, the newest of the 10 regular comments comes first: 2 + 10
        // gives 12 rows.
        assertEquals(14, panel.adapter.items.get(2).getKey());
        assertEquals("14", countView.getText().toString());
        assertEquals(activity.getString(R.string.bookcommentpager_5), footer(panel));

        // Drag up with the list laid out to its end: page 2 brings the last 4 and ends the list
        View root = panel.getRootView();
        // An exact 480 by 20000 layout fits every row, so the list sits at its end and an upward
        // drag counts as a load-more pull.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 20000);
        drag(panel.refreshLayout, -400);
        settle(panel);
        assertEquals(16, panel.adapter.getCount());
        // 12 rows plus the last 4 gives 16, ending with comment 1; the footer then reads "no
        // more".
        assertEquals(1, panel.adapter.items.get(15).getKey());
        assertTrue(panel.noMoreData);
        assertEquals(activity.getString(R.string.bookcommentpager_6), footer(panel));

        // CommentListAdapter shows page 2's first comment with its date cut to minutes
        View view = new CommentListAdapter(activity, panel.commentList).getView(0, null, null);
        assertEquals("Dev", ((TextView) view.findViewById(R.id.introduction_vpc_tv_username)).getText().toString());
        assertEquals("Lv4", ((TextView) view.findViewById(R.id.introduction_vpc_tv_level)).getText().toString());
        assertEquals("Waiting for the next chapter!",
                ((TextView) view.findViewById(R.id.introduction_vpc_tv_comments)).getText().toString());
        // The date field keeps year to minute and drops the seconds.
        assertEquals("2024-03-04 09:14", ((TextView) view.findViewById(R.id.introduction_vpc_tv_date)).getText().toString());
    }

    @Test
    public void emptyPagePullToRefreshBigCountAndLoggedOut() {
        CommentPanel panel = open(9003);
        assertEquals(0, panel.adapter.getCount());
        assertEquals(activity.getString(R.string.bookcommentpager_4), footer(panel));
        // Adds the comment on the server only; it appears after the pull-down refresh.
        CommentRoutes.addComment(9003, "1002", "First!");
        drag(panel.refreshLayout, 400);
        settle(panel);
        assertEquals("First!", panel.adapter.items.get(0).getContent());

        // At 100000 comments the count shows as "10W+" instead of the number.
        for (int i = 0; i < 100000; i++) {
            CommentRoutes.addComment(9009, "1003", "c" + i);
        }
        open(9009);
        assertEquals("10W+", countView.getText().toString());

        AppConfig.userId = "";
        panel = open(9001);
        // Logged out, the input is disabled and its hint asks the user to sign in.
        assertFalse(panel.contentEdit.isEnabled());
        assertEquals(activity.getString(R.string.introduction_textHint_login), panel.contentEdit.getHint().toString());
        row(panel, 14).findViewById(R.id.introduction_vpc_btn_agree).performClick();
        // The toast is checked without waiting, so the refusal happens on the click itself, with
        // no request.
        assertEquals(activity.getString(R.string.introduction_txt_comment_applaud_login),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendCommentReplyCancelAndFailures() {
        CommentPanel panel = open(9002);
        // Whitespace-only text counts as empty: a toast appears and send is not enabled.
        panel.contentEdit.setText("  ");
        panel.sendButton.performClick();
        assertEquals(activity.getString(R.string.bookcommentpager_1), ShadowToast.getTextOfLatestToast());
        assertFalse(panel.sendButton.isEnabled());

        sendAndWait(panel, "Lovely.", "Comment posted");
        // A successful post reloads the list, and the new comment comes back first.
        settle(panel);
        assertEquals("Lovely.", panel.adapter.items.get(0).getContent());

        // Reply mode: cancel stands in for send until text is typed; the stand-in checks key and id
        row(panel, 201).findViewById(R.id.introduction_vpc_btn_reply).performClick();
        assertEquals(View.VISIBLE, panel.cancelButton.getVisibility());
        assertEquals(View.GONE, panel.sendButton.getVisibility());
        sendAndWait(panel, "Agreed", "Reply posted");
        assertFalse(panel.replying);
        assertEquals(View.VISIBLE, panel.sendButton.getVisibility());

        row(panel, 201).findViewById(R.id.introduction_vpc_btn_reply).performClick();
        panel.cancelButton.performClick();
        assertFalse(panel.replying);
        assertEquals(View.GONE, panel.cancelButton.getVisibility());
        // Cancel also puts back the normal hint.
        assertEquals(activity.getString(R.string.introduction_textHint_content), panel.contentEdit.getHint().toString());

        // A refused send and a failed one both give the button back
        AppConfig.userId = "ghost";
        sendAndWait(panel, "Hello", "Sign in to comment");
        assertTrue(panel.sendButton.isEnabled());
        // Nothing listens on port 1, so the connection fails and the panel shows its network
        // error.
        AppConfig.serverUrl = "http://127.0.0.1:1/app";
        sendAndWait(panel, "Hello", activity.getString(R.string.net_error_tip));
        assertTrue(panel.sendButton.isEnabled());
    }

    @Test
    public void applaudTogglesAndRefusedOrFailedRollsBack() {
        CommentPanel panel = open(9002);
        View agree = row(panel, 201).findViewById(R.id.introduction_vpc_btn_agree);
        agree.performClick();
        // The count rises at once, and the item stays in pendingItems until the server answers.
        assertEquals(1, item(panel, 201).getApplaudCount());
        assertEquals(1, panel.pendingItems.size());
        waitFor(() -> "Applauded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, panel.pendingItems.size());
        assertEquals(CommentItem.APPLAUDED, item(panel, 201).getApplaudState());
        agree.performClick();
        waitFor(() -> "Applause withdrawn".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap withdraws the applause, and the server confirms with its own toast.
        assertEquals(0, item(panel, 201).getApplaudCount());

        AppConfig.userId = "ghost";
        agree.performClick();
        waitFor(() -> "Sign in to applaud".equals(ShadowToast.getTextOfLatestToast()));
        // A refused applaud is rolled back to 0.
        assertEquals(0, item(panel, 201).getApplaudCount());
        AppConfig.serverUrl = "http://127.0.0.1:1/app";
        agree.performClick();
        // A failed connection leaves pendingItems as well, with both the count and the state back
        // where they were.
        waitFor(() -> panel.pendingItems.isEmpty());
        assertEquals(0, item(panel, 201).getApplaudCount());
        assertEquals(CommentItem.NOT_APPLAUDED, item(panel, 201).getApplaudState());
    }
}
