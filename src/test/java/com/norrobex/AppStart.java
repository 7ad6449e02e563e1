/*
 * Drives the app under Robolectric against the StandInServer that StandInTest starts, and prints
 * what each screen shows. It signs in first by typing into the login screen and waiting until
 * AppConfig holds a user id, so every later screen opens as a signed-in user. show builds each
 * activity from an Intent, runs an optional Step, then idles the main looper for a fixed 1.5 s so
 * the server's replies can be handled. The recursive print walks the view tree and prints the text
 * of each visible TextView.
 */
package com.norrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.jb.cmreader.introduction.ObleTecBookIntroductionActivity;
import com.norrobex.introduction.CommentReplyActivity;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.readExperience.ReadExperienceActivity;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.user.UserAvatarActivity;
import com.norrobex.user.UserGradeActivity;
import com.norrobex.user.UserLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (see README): the app in its host, Robolectric, against the stand-in servers.
 * It signs in on the login screen, then opens every screen of the manifest on the input given here
 * and prints the text each one shows. Not part of the test run (the name ends in no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen
public class AppStart extends StandInTest {

    @Test
    public void tour() throws Exception {
        System.out.println("stand-in servers at " + server.appUrl());
        // The login Step types into both fields and taps the button. Because a Step is given, show
        // does not print here; the screen is printed at the next print(login) call, once the
        // sign-in has finished.
        Activity login = show(new Intent(), UserLoginActivity.class, a -> {
            ((EditText) a.findViewById(R.id.login_account)).setText("reader");
            ((EditText) a.findViewById(R.id.login_password)).setText("secret");
            a.findViewById(R.id.login_button).performClick();
        });
        // Blocks until the login reply has set a non-empty user id, or fails after 10 s (see
        // waitFor).
        waitFor(() -> AppConfig.getUserId().length() > 0);
        print(login);
        // The book travels to the introduction screen as a BookInfo extra, built from the same
        // JSON fields the protocol parser reads.
        BookInfo book = new BookInfo(new JSONObject(
                "{\"bookid\":\"9001\",\"bookname\":\"The Quiet Harbour\",\"author\":\"Mara Lind\",\"price\":0}"));
        Activity intro = show(new Intent().putExtra(ObleTecBookIntroductionActivity.EXTRA_SOURCE_TYPE, 9001)
                .putExtra(ObleTecBookIntroductionActivity.EXTRA_INTRO_DATA, book),
                ObleTecBookIntroductionActivity.class, null);
        // a tap on the first comment opens the reply screen
        ListView comments = (ListView) intro.findViewById(com.jb.bdbook.reader.R.id.introduction_vpc_lv_comments);
        // List positions count header rows too, so getHeaderViewsCount() is the first real row:
        // with one header, position 1 is the first comment.
        comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
        // Robolectric records the started intent instead of launching anything; null means the tap
        // started nothing, and the reply screen is then skipped.
        Intent reply = shadowOf(intro).getNextStartedActivity();
        if (reply != null) {
            show(reply, CommentReplyActivity.class, null);
        }
        show(new Intent(), ReadExperienceActivity.class, null);
        show(new Intent(), UserAvatarActivity.class, null);
        show(new Intent(), UserGradeActivity.class, null);
        show(new Intent().putExtra("search_key_word", "sea").putExtra("search_st", 3),
                SearchRecomActivity.class, null);
        show(new Intent().putExtra(BookReadActivity.EXTRA_SOURCE_TYPE, 9001)
                .putExtra(BookReadActivity.EXTRA_BOOK_NAME, "The Quiet Harbour"), BookReadActivity.class, null);
    }

    /**
     * Action run on a freshly created activity before the wait; passing null to show means "just
     * open and print".
     */
    interface Step {
        void run(Activity activity);
    }

    /** Opens the screen, runs the step, lets the replies arrive, prints it. */
    private static Activity show(Intent intent, Class<? extends Activity> screen, Step step) throws Exception {
        // setup() drives the activity through create, start and resume to a visible state before
        // it is returned.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (step != null) {
            step.run(activity);
        }
        // A fixed window, not a condition: about 30 rounds of idle plus a 50 ms sleep. Replies
        // that arrive later than 1.5 s are not in the printed text.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idleMain();
            Thread.sleep(50);
        }
        // Screens opened with a Step are printed by the caller, after it has waited for the Step's
        // outcome.
        if (step == null) {
            print(activity);
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Depth-first. An invisible or gone view skips its whole subtree, and the indent is passed on
     * unchanged, so all lines share the same two-space indent. Buttons and EditTexts are
     * TextViews, so their labels and typed text are printed too.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
