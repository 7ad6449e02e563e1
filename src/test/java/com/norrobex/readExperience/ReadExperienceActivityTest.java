/*
 * Drives ReadExperienceActivity under Robolectric against the test server. Opening the screen
 * loads a reader's stats, counts numbers up, sizes five category bubbles and draws a curve. A
 * second open shows cached data and displays the fresh reply only when it differs. A failed
 * request shows a retry view until data exists, and head images load when the signed-in user
 * changes. A lifecycle callback attaches text watchers right after each onCreate to record what
 * the newest screen displays, and every opened screen is torn down after each test.
 */
package com.norrobex.readExperience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.body.ReadExperienceData;
import com.norrobex.stub.ReadingRoutes;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ReadExperienceActivityTest extends StandInTest {

    /**
     * Sets the user on the shared StatisticsManager singleton; an open screen also hears this
     * change, which the head-image test relies on.
     */
    private static void signIn(String userId, String headUrl) throws Exception {
        StatisticsManager.getInstance().setUserInfo(
                new UserInfo(new JSONObject().put("userid", userId).put("headimg", headUrl)));
    }

    /** Each data object the newest screen took, and each "win" count it showed, in order. */
    private final List<ReadExperienceData> shown = new ArrayList<>();
    private final List<Integer> wins = new ArrayList<>();
    /**
     * Every controller created by open, so closeScreens can tear each one down in turn.
     */
    private final List<ActivityController<ReadExperienceActivity>> opened = new ArrayList<>();

    /** Starts watching a screen as soon as its onCreate has returned, before any reply is shown. */
    @Before
    public void watchScreens() {
        // Registered on the shared Application, the callback casts every created activity, which
        // holds only because these tests build nothing but ReadExperienceActivity.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleAdapter() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                ReadExperienceActivity a = (ReadExperienceActivity) activity;
                // Clearing on each creation makes both lists describe the newest screen only, so
                // after a second open they hold just that screen's displays.
                shown.clear();
                wins.clear();
                // Each setText on category1Title fires this watcher, so shown gains one entry, the
                // data object in use at that moment, per display of data.
                a.category1Title.addTextChangedListener(new AfterChange(() -> shown.add(a.readExperienceData)));
                // Records every intermediate value the count-up sets, not just the final one, so
                // the whole sequence can be checked.
                a.winText.addTextChangedListener(new AfterChange(() -> wins.add(Integer.parseInt(a.winText.getText().toString()))));
            }
        });
    }

    private ReadExperienceActivity open() {
        opened.add(Robolectric.buildActivity(ReadExperienceActivity.class).setup());
        // Returns the activity of the controller just added, already created, started and resumed
        // by setup.
        return opened.get(opened.size() - 1).get();
    }

    /** Closes the screens, so they stop listening to user-info changes. */
    @After
    public void closeScreens() {
        for (ActivityController<ReadExperienceActivity> c : opened) {
            // Runs the lifecycle down in its required order from the resumed state that setup
            // left.
            c.pause().stop().destroy();
        }
    }

    /** Opens the screen and waits until its request has ended. */
    private ReadExperienceActivity openAndLoad() {
        ReadExperienceActivity a = open();
        waitFor(() -> a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void openShowsStatsCountingUp() throws Exception {
        signIn("1001", "");
        // open rather than openAndLoad, because the counted-up values settle only after loading
        // has ended.
        ReadExperienceActivity a = open();
        // win 50 and 6 reading days are both reached only at step 100
        waitFor(() -> "50".equals(a.winText.getText().toString()) && "6".equals(a.readDayText.getText().toString()));

        // the count-up: from 0, never down, through values in between, to the exact value
        assertEquals(0, (int) wins.get(0));
        for (int i = 1; i < wins.size(); i++) {
            assertTrue(wins.get(i) >= wins.get(i - 1));
        }
        assertTrue(wins.stream().anyMatch(w -> w > 0 && w < 50));
        assertEquals("5", a.readCountText.getText().toString());
        assertEquals("2", a.readedText.getText().toString());
        assertEquals("3", a.reviewText.getText().toString());
        assertEquals("6h", a.readTimeText.getText().toString());

        String[] names = {"Fantasy", "Romance", "History", "Science", "Poetry"};
        int[] values = {37, 23, 18, 15, 5};
        TextView[] titles = {a.category1Title, a.category2Title, a.category3Title, a.category4Title, a.category5Title};
        TextView[] texts = {a.category1Value, a.category2Value, a.category3Value, a.category4Value, a.category5Value};
        View[] bubbles = {a.category1Layout, a.category2Layout, a.category3Layout, a.category4Layout, a.category5Layout};
        // baseSize is in pixels, so dividing by density gives about 70 dp, with 1 allowed for
        // rounding.
        assertEquals(70, a.baseSize / a.getResources().getDisplayMetrics().density, 1);
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], titles[i].getText().toString());
            assertEquals(values[i] + "%", texts[i].getText().toString());
            // Width grows by 0.7 px per percent and is truncated, e.g. with baseSize 70, Fantasy's
            // 37 % gives (int)(70 + 25.9) = 95.
            assertEquals((int) (a.baseSize + values[i] * 0.7f), bubbles[i].getLayoutParams().width);
            assertEquals(View.VISIBLE, bubbles[i].getVisibility());
        }

        assertEquals("21:00", a.loveTimeText.getText().toString());
        // The screen is expected to add the curve as the first child of cubicLineLayout.
        assertTrue(a.cubicLineLayout.getChildAt(0) instanceof CubicLineView);
        // Whole days since the reply's last session, taken in the system zone; only the start and
        // end of the label are fixed, so its middle part may vary.
        long days = Duration.between(LocalDateTime.of(2024, 5, 6, 21, 0).atZone(ZoneId.systemDefault()),
                ZonedDateTime.now()).toDays();
        String updated = ((TextView) a.findViewById(R.id.updatatime)).getText().toString();
        // Passing the label as the message shows the actual text if the check fails.
        assertTrue(updated, updated.startsWith("Updated " + days + "d ") && updated.endsWith("ago"));
    }

    @Test
    public void secondOpenShowsCacheAndParsesOnlyChangedReply() throws Exception {
        // isCacheMatch reads the cache only with storage mounted; Robolectric says "removed".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("1002", "");
        openAndLoad();
        // The first open has no cache, so data is displayed exactly once, from the fresh reply.
        assertEquals(1, shown.size());

        // same reply: the cached one is shown, the fresh one of the same length is not parsed
        openAndLoad();
        // Still one entry, the cached copy with 2 reads; the equal fresh reply was not displayed
        // again.
        assertEquals(1, shown.size());
        assertEquals(2, shown.get(0).getReadCount());

        // changed reply of the same length: History now leads Fantasy, and it is shown
        ReadingRoutes.addSession("1002", "b8", "History", "20240511093000", 30);
        openAndLoad();
        // Two entries: the cached reply from the previous open first, then the changed fresh one.
        assertEquals(2, shown.size());
        assertEquals("History", shown.get(1).getCategoryName("c1"));

        // longer reply: the cached one first, then the fresh one (1002 stays behind 1001's 400 min)
        ReadingRoutes.addSession("1002", "b9", "Travel", "20240512233000", 200);
        openAndLoad();
        assertEquals(2, shown.size());
        // The read count tells the two displays apart: 2 in the cached copy and 3 in the fresh
        // reply.
        assertEquals(2, shown.get(0).getReadCount());
        assertEquals(3, shown.get(1).getReadCount());
        assertEquals("Travel", shown.get(1).getCategoryName("c1"));
    }

    @Test
    public void dayWithoutReadingDrawsTheCurveOnItsBaseline() {
        CubicLineView curve = new CubicLineView(RuntimeEnvironment.getApplication());
        // Fifty zeros are 25 x,y pairs; the loop below reads y values back from this same array,
        // so drawing is expected to write its computed coordinates into it.
        float[] points = new float[50];
        curve.setPoints(points);
        // layout gives the view its 480 x 242 size before draw, since coordinates depend on the
        // height.
        curve.layout(0, 0, 480, 242);
        curve.draw(new Canvas(Bitmap.createBitmap(480, 242, Bitmap.Config.ARGB_8888)));
        // label height 42: every y at the bottom of the 200 px drawing area
        for (int i = 1; i < points.length; i += 2) {
            assertEquals(200, points[i], 0);
        }
    }

    @Test
    public void noServerShowsNetFailUntilDataAndTapOnItAsksAgain() throws Exception {
        signIn("1001", "");
        // Nothing normally listens on port 1 of the loopback address, so the connection is refused
        // and the request fails quickly.
        AppConfig.serverUrl = "http://127.0.0.1:1/app";
        ReadExperienceActivity a = open();
        waitFor(() -> a.loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.netFailView.getVisibility());
        // With no data yet, the failure shows netFailView and hides the content as INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, a.scrollView.getVisibility());

        AppConfig.serverUrl = server.appUrl();
        // The tap retries at once: loadingView shows and netFailView hides synchronously, before
        // the new request ends.
        a.netFailView.performClick();
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        assertEquals(View.GONE, a.netFailView.getVisibility());
        // Waiting for data as well as for loadingView to hide rules out passing on a second
        // failure.
        waitFor(() -> a.readExperienceData != null && a.loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.scrollView.getVisibility());

        // once data was shown, a failure keeps it on screen
        AppConfig.serverUrl = "http://127.0.0.1:1/app";
        a.loadingView.performClick();
        waitFor(() -> a.loadingView.getVisibility() == View.GONE);
        assertEquals(View.GONE, a.netFailView.getVisibility());
        assertEquals(View.VISIBLE, a.scrollView.getVisibility());
    }

    @Test
    public void userInfoChangeAndOpenSignedInLoadHeadImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 x 4 black PNG made with ImageIO gives the screen real image bytes to decode.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which getAddress() reports when the URL is
        // built.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/head.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            // close ends the exchange so the client sees a complete response.
            ex.close();
        });
        images.start();
        try {
            signIn("1001", "");
            ReadExperienceActivity a = open();
            ImageView head = a.findViewById(R.id.head_img);
            // With an empty head URL, no drawable is set.
            assertEquals(null, head.getDrawable());
            // Changing the user while the screen is open must reach its listener and start the
            // image download.
            signIn("1001", "http://127.0.0.1:" + images.getAddress().getPort() + "/head.png");
            waitFor(() -> head.getDrawable() != null);
            // a screen opened while that user is signed in shows the head image too
            ImageView opened = open().findViewById(R.id.head_img);
            waitFor(() -> opened.getDrawable() != null);
        } finally {
            // Stopping in finally frees the port even when a wait or assertion fails.
            images.stop(0);
        }
    }
}

/** Application.ActivityLifecycleCallbacks with nothing to do. */
abstract class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * No-op bodies for every abstract callback, so a subclass overrides only what it needs, such
     * as onActivityPostCreated.
     */
    public void onActivityCreated(Activity a, Bundle b) {
    }

    public void onActivityStarted(Activity a) {
    }

    public void onActivityResumed(Activity a) {
    }

    public void onActivityPaused(Activity a) {
    }

    public void onActivityStopped(Activity a) {
    }

    public void onActivitySaveInstanceState(Activity a, Bundle b) {
    }

    public void onActivityDestroyed(Activity a) {
    }
}

/** Runs an action after each text change. */
class AfterChange implements TextWatcher {
    private final Runnable action;

    AfterChange(Runnable action) {
        this.action = action;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs once the new text is in place, so the action reads the updated value.
     */
    public void afterTextChanged(Editable s) {
        action.run();
    }
}
