/*
 * Opens the intro activity through Robolectric with an Intent carrying the book id and the list
 * entry the book was picked from, then checks what the page shows as replies arrive. The Intent
 * data fills the page at once. Content info from the SDK later replaces brief, price, status and
 * word count, while recommendations and keywords arrive as protocol replies handled by
 * ProtocolResponseHandler. Loading runs off the main thread, so tests wait on the activity's
 * contentInfoLoaded and recommendLoaded flags or on child counts. They also cover clicks that
 * start other activities, the shelf database, the chapter catalog panel and the comment list.
 */
package com.jb.cmreader.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.norrobex.AppConfig;
import com.norrobex.StandInTest;
import com.norrobex.database.BookDatabase;
import com.norrobex.introduction.CommentReplyActivity;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.message.reply.ReplyMessage20002;
import com.norrobex.protocol.response.JsonResponse;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.search.SearchRecomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/**
 * The CM book intro page as the app opens it, against the stand-in servers: CM books 9001 (free,
 * finished; keywords sea, family, winter) and 9002 (paid, serial); 9004 is known to the app server
 * only, without keywords.
 */
@RunWith(RobolectricTestRunner.class)
public class ObleTecIntroTest extends StandInTest {

    /**
     * The price is in hundredths of a yuan: 300 shows as 3.0 yuan and 0 as Free until content info
     * replaces it.
     */
    private static BookInfo book(String id, String name, String author, int price) throws Exception {
        return new BookInfo(new JSONObject().put("bookid", id).put("bookname", name).put("author", author)
                .put("price", price).put("brief", "From the list."));
    }

    /**
     * EXTRA_SOURCE_TYPE carries the numeric book id and EXTRA_INTRO_DATA the BookInfo or RecInfo
     * the page shows first; setup() takes the activity through create, start and resume.
     */
    private static ObleTecBookIntroductionActivity open(int cmBookId, Serializable data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObleTecBookIntroductionActivity.class)
                .putExtra(ObleTecBookIntroductionActivity.EXTRA_SOURCE_TYPE, cmBookId)
                .putExtra(ObleTecBookIntroductionActivity.EXTRA_INTRO_DATA, data);
        return Robolectric.buildActivity(ObleTecBookIntroductionActivity.class, intent).setup().get();
    }

    private static String text(ObleTecBookIntroductionActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(ObleTecBookIntroductionActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void networkFailureKeepsBookInfoThenRetryLoadsContentInfo() throws Exception {
        // The proxy port is saved for the finally block; serverUrl and http.proxyPort both point
        // at port 1 so every request of the first load fails.
        String proxyPort = System.getProperty("http.proxyPort");
        AppConfig.serverUrl = "http://127.0.0.1:1/app";
        System.setProperty("http.proxyPort", "1");
        ObleTecBookIntroductionActivity a;
        try {
            a = open(9002, book("9002", "Roads of Salt", "Tomas Reyes", 300));
            waitFor(() -> visibility(a, R.id.ObleTecNetFailView) == View.VISIBLE);
            // every request of the failing round has ended before the server is back
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().equals("http-request") && t.getState() == Thread.State.RUNNABLE));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            // AppConfig.init restores the server address overwritten above, so the retry and later
            // tests reach the server again.
            AppConfig.init(RuntimeEnvironment.getApplication());
        }
        // After the failure the Intent's BookInfo stays on screen: 300 shows as 3.0 yuan, the
        // status reads Finished and the word count shows dashes.
        assertEquals("Roads of Salt", text(a, R.id.CMbookname));
        assertEquals("Author: Tomas Reyes", text(a, R.id.CMbookauthor));
        assertEquals("Price: 3.0 yuan", text(a, R.id.CMPrice));
        assertEquals("From the list.", text(a, R.id.CMBookbrief));
        assertEquals("Finished", text(a, R.id.CMBookStatas));
        assertEquals("Words: --", text(a, R.id.CMBookCount));
        assertEquals("The network is poor. Try again later.", text(a, R.id.text));

        // Tapping the failure view retries both loads; content info then replaces brief, price,
        // status and count, and the failure view is hidden.
        a.findViewById(R.id.ObleTecNetFailView).performClick();
        waitFor(() -> a.contentInfoLoaded && a.recommendLoaded);
        assertEquals("        Two traders cross a desert with a secret cargo.", text(a, R.id.CMBookbrief));
        assertEquals("Price: 20 points per chapter", text(a, R.id.CMPrice));
        assertEquals("Ongoing", text(a, R.id.CMBookStatas));
        assertEquals("40k words", text(a, R.id.CMBookCount));
        assertEquals("Readers of this book also like", text(a, R.id.text));
        assertEquals(View.GONE, visibility(a, R.id.ObleTecNetFailView));
    }

    @Test
    public void recInfoStaysWithoutContentInfo() throws Exception {
        RecInfo rec = new RecInfo(new JSONObject(
                "{\"bookid\":\"9004\",\"bookname\":\"Nine Bells\",\"author\":\"Tomas Reyes\",\"price\":150}"));
        // 9004 gets no content info, so the failure text appears while the RecInfo fields stay,
        // with 150 shown as 1.5 yuan.
        ObleTecBookIntroductionActivity a = open(9004, rec);
        waitFor(() -> "The network is poor. Try again later.".equals(text(a, R.id.text)));
        assertEquals("Nine Bells", text(a, R.id.CMbookname));
        assertEquals("Author: Tomas Reyes", text(a, R.id.CMbookauthor));
        assertEquals("Price: 1.5 yuan", text(a, R.id.CMPrice));
        assertEquals("Words: --", text(a, R.id.CMBookCount));
        assertEquals("Finished", text(a, R.id.CMBookStatas));
        // book 9004 has no keywords: the label row stays hidden
        assertEquals(View.GONE, visibility(a, R.id.CMbook_introduction_labelwraplayout));
        assertEquals(View.GONE, visibility(a, R.id.CMlabel_text));
    }

    @Test
    public void recommendationsOnceAndKeywordsAsLabels() throws Exception {
        ObleTecBookIntroductionActivity a = open(9001, book("9001", "The Quiet Harbour", "Mara Lind", 0));
        ViewGroup recommended = (ViewGroup) a.findViewById(R.id.reclist);
        ViewGroup labels = (ViewGroup) a.findViewById(R.id.CMbook_introduction_labelwraplayout);
        waitFor(() -> recommended.getChildCount() > 0 && labels.getChildCount() > 0);
        // 4015: the books sharing a keyword with 9001
        assertEquals(2, recommended.getChildCount());
        assertEquals("Lantern River\nMara Lind", ((TextView) recommended.getChildAt(0)).getText().toString());
        assertEquals("Iron Orchard\nAda Roe", ((TextView) recommended.getChildAt(1)).getText().toString());
        assertEquals("sea", ((TextView) labels.getChildAt(0)).getText().toString());
        // All three keywords of 9001 become labels in order, the first being sea and the second
        // family, which the label click below relies on.
        assertEquals(3, labels.getChildCount());
        assertEquals(View.VISIBLE, visibility(a, R.id.CMlabel_text));

        // a later list, 4015 or 4031, adds nothing
        String list = "{\"params\":{\"funid\":\"%d\"},\"books\":[{\"bookid\":\"9002\",\"bookname\":\"X\"}]}";
        // The handlers are run directly on the test thread to feed late replies; the
        // recommendation list is filled only once, so the extra 4015 and 4031 lists leave two
        // children.
        new ProtocolResponseHandler(a, new ReplyMessage20002(String.format(list, 4015).getBytes("UTF-8"))).run();
        new ProtocolResponseHandler(a, new ReplyMessage20002(String.format(list, 4031).getBytes("UTF-8"))).run();
        assertEquals(2, recommended.getChildCount());

        StringBuilder many = new StringBuilder("k0");
        for (int i = 1; i < 20; i++) {
            many.append(';').append('k').append(i);
        }
        // A keyWord reply of 20 semicolon-separated words keeps all 20 in keywords but shows at
        // most 18 labels.
        new ProtocolResponseHandler(a, new JsonResponse("{\"keyWord\":\"" + many + "\"}")).run();
        assertEquals(18, labels.getChildCount());
        assertEquals(20, a.keywords.length);
    }

    @Test
    public void readAddToShelfBriefLabelAndAuthor() throws Exception {
        ObleTecBookIntroductionActivity a = open(9001, book("9001", "The Quiet Harbour", "Mara Lind", 0));
        ViewGroup labels = (ViewGroup) a.findViewById(R.id.CMbook_introduction_labelwraplayout);
        waitFor(() -> a.contentInfoLoaded && labels.getChildCount() > 0);
        assertEquals("Free", text(a, R.id.CMPrice));
        BookDatabase db = BookDatabase.getInstance();

        // The read button stores the book with type 16, then starts BookReadActivity with the book
        // name and the numeric id.
        a.findViewById(R.id.CMBookButton_left).performClick();
        assertEquals(16, db.findBookForType(9001).type);
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("The Quiet Harbour", read.getStringExtra(BookReadActivity.EXTRA_BOOK_NAME));
        assertEquals(9001, read.getIntExtra(BookReadActivity.EXTRA_SOURCE_TYPE, 0));

        Button add = (Button) a.findViewById(R.id.CMBookAdd2bs_btn);
        assertEquals("Add to shelf", add.getText().toString());
        // Adding to the shelf sets the stored type to 9, shows a toast and disables the button;
        // the second click below changes neither the toast count nor the type.
        add.performClick();
        assertEquals(9, db.findBookForType(9001).type);
        assertEquals("Added to the shelf", ShadowToast.getTextOfLatestToast());
        assertEquals("On shelf", add.getText().toString());
        assertFalse(add.isClickable());
        int toasts = ShadowToast.shownToastCount();
        add.performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(9, db.findBookForType(9001).type);

        TextView brief = (TextView) a.findViewById(R.id.CMBookbrief);
        // Each tap on the brief toggles between unlimited lines and five.
        brief.performClick();
        assertEquals(Integer.MAX_VALUE, brief.getMaxLines());
        brief.performClick();
        assertEquals(5, brief.getMaxLines());

        // A label tap searches its keyword with search_st 3; an author tap searches the author
        // name with search_st 2.
        labels.getChildAt(1).performClick();
        Intent label = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchRecomActivity.class.getName(), label.getComponent().getClassName());
        assertEquals("family", label.getStringExtra("search_key_word"));
        assertEquals(3, label.getIntExtra("search_st", 0));

        a.findViewById(R.id.CMbookauthor).performClick();
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals("Mara Lind", author.getStringExtra("search_key_word"));
        assertEquals(2, author.getIntExtra("search_st", 0));
    }

    /**
     * Counts chapter-list requests for one book in the server's request log, which shows how many
     * catalog pages were fetched.
     */
    private long catalogRequests(String bookId) {
        return server.sdkRequests.stream()
                .filter(r -> r.contains("/getChapterList") && r.contains("contentId=" + bookId)).count();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneScreenShowsChapterAndCommentRows() throws Exception {
        ObleTecBookIntroductionActivity a = open(9001, book("9001", "The Quiet Harbour", "Mara Lind", 0));
        // The catalog panel's root view is its ListView, which carries a header, so laid-out rows
        // must outnumber the headers.
        ListView chapters = (ListView) a.catalogPanel.getRootView();
        ListView comments = (ListView) a.findViewById(R.id.introduction_vpc_lv_comments);
        waitFor(() -> a.catalogPanel.chapterAdapter.getCount() == 3 && comments.getCount() > 2);
        // rows past the list's header are laid out, and a tap on one opens its comment
        assertTrue(chapters.getChildCount() > chapters.getHeaderViewsCount());
        assertTrue(comments.getChildCount() > 0);
        // performItemClick takes an adapter position, so the first visible position is passed
        // along with the first laid-out child.
        comments.performItemClick(comments.getChildAt(0), comments.getFirstVisiblePosition(), 0);
        assertEquals(CommentReplyActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void catalogListsEveryPageOfChaptersInOrder() throws Exception {
        ObleTecBookIntroductionActivity a = open(9003, book("9003", "Lantern River", "Mara Lind", 0));
        // 9003 has 35 chapters that take two chapter-list requests, and they must end up in the
        // adapter in order, Chapter 1 to Chapter 35.
        waitFor(() -> a.catalogPanel.chapterAdapter.getCount() == 35 && catalogRequests("9003") == 2);
        for (int i = 0; i < 35; i++) {
            assertEquals("Chapter " + (i + 1), a.catalogPanel.chapterAdapter.getItem(i).name);
        }
        // a short book asks once
        long before = catalogRequests("9002");
        ObleTecBookIntroductionActivity b = open(9002, book("9002", "Roads of Salt", "Tomas Reyes", 300));
        waitFor(() -> b.catalogPanel.chapterAdapter.getCount() == 4);
        idleMain();
        Thread.sleep(200); // time for a further request to arrive, were one sent
        // The four chapters of 9002 fit in one page, so exactly one request is added by opening
        // this activity.
        assertEquals(before + 1, catalogRequests("9002"));
    }

    @Test
    public void signedOutShelfListsEachAddedBookOnceAndUpdatesIt() throws Exception {
        // With no user signed in, both books are added from their intro pages.
        StatisticsManager.getInstance().setUserInfo(null);
        open(9004, book("9004", "Nine Bells", "Tomas Reyes", 150)).findViewById(R.id.CMBookAdd2bs_btn).performClick();
        open(9002, book("9002", "Roads of Salt", "Tomas Reyes", 300)).findViewById(R.id.CMBookAdd2bs_btn).performClick();
        BookDatabase db = BookDatabase.getInstance();
        for (String id : new String[] { "9002", "9004" }) {
            // Each book id appears exactly once among the shelf rows, matched by path.
            assertEquals(1, db.queryShelfBooks().stream().filter(r -> r.path.equals(id)).count());
        }
        // Name and cover updates are keyed by book id and type 9, the type the add button stores.
        db.updateBookName("9002", "Roads of Salt II", 9);
        db.updateCoverPath("9002", "/covers/9002.png", 9);
        assertEquals("Roads of Salt II", db.findBookForType(9002).name);
        assertEquals("/covers/9002.png", db.findBookForType(9002).coverPath);

        ObleTecBookIntroductionActivity again = open(9002, book("9002", "Roads of Salt", "Tomas Reyes", 300));
        waitFor(() -> again.contentInfoLoaded);
        // A page opened for a book already on the shelf shows On shelf once content info has
        // loaded.
        assertEquals("On shelf", ((Button) again.findViewById(R.id.CMBookAdd2bs_btn)).getText().toString());
    }
}
