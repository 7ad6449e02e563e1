/*
 * Drives ChapterDownloadManager, a singleton that downloads a book's chapters and reports each
 * step through a DownloadListener. recorder() logs every event as book:EVENT into a synchronized
 * list, because events can come from the manager's thread. It also passes each event on, so the
 * IntroPanel can recolor downloaded rows. The tests cover a full free download and a repeat with
 * nothing left to fetch, a stop on an unpaid chapter, a second book waiting for the first, and a
 * book removed before it starts. setUp clears both books' catalogs first.
 */
package com.jb.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.jb.cmreader.introduction.IntroPanel;
import com.jb.download.catalog.CatalogRegistry;
import com.jb.download.task.DownloadListener.DownloadEvent;
import com.norrobex.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest extends StandInTest {
    static final int FREE_BOOK = 9001;
    static final int PAID_BOOK = 9002;

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private ChapterDownloadManager manager;

    @Before
    public void setUp() {
        CatalogRegistry.getInstance().clearCatalog(FREE_BOOK);
        CatalogRegistry.getInstance().clearCatalog(PAID_BOOK);
        manager = ChapterDownloadManager.getInstance(Robolectric.buildActivity(Activity.class).get());
    }

    /** Records "book:EVENT" and passes the event on to the panel, when there is one. */
    private DownloadListener recorder(DownloadListener next) {
        return (event, bookId, chapterId, item) -> {
            events.add(bookId + ":" + event);
            if (next != null) {
                next.onEvent(event, bookId, chapterId, item);
            }
        };
    }

    @Test
    public void freeBookDownloadsEveryChapterOnceAndMarksRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntroPanel panel = new IntroPanel(activity, FREE_BOOK);
        ListView list = (ListView) panel.getRootView();
        activity.setContentView(list);
        panel.loadCatalog();
        waitFor(() -> list.getFooterViewsCount() == 0);
        // The list is measured and laid out by hand at 480 by 1600 so the header and all three
        // chapter rows exist as children for nameView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        int normal = activity.getColor(R.color.catalog_chapter_text);
        // Before the download, the first chapter row uses the normal chapter text color.
        assertEquals(normal, nameView(list, 1).getCurrentTextColor());

        manager.addTask(FREE_BOOK, "Free Book", recorder(panel));
        String done = FREE_BOOK + ":" + DownloadEvent.DOWN_ALL;
        waitFor(() -> events.contains(done) && ShadowToast.showedToast("\"Free Book\" downloaded"));
        String one = FREE_BOOK + ":" + DownloadEvent.DOWN_ONE;
        // The exact order is START, one DOWN_ONE for each of the three chapters, then DOWN_ALL.
        assertEquals(Arrays.asList(FREE_BOOK + ":" + DownloadEvent.DOWN_START, one, one, one, done), events);
        assertTrue(ShadowToast.showedToast("Downloading \"Free Book\""));
        int marked = activity.getColor(R.color.catalog_chapter_downloaded);
        for (int row = 1; row <= 3; row++) {
            assertEquals(marked, nameView(list, row).getCurrentTextColor());
        }
        TextView state = (TextView) list.findViewById(R.id.catalog_download_state);
        assertEquals(activity.getString(R.string.mb_book_introduction_layout_8), state.getText().toString());

        events.clear();
        // A second run finds every chapter already downloaded, so no DOWN_ONE comes between START
        // and DOWN_ALL.
        manager.addTask(FREE_BOOK, "Free Book", recorder(null));
        waitFor(() -> events.contains(done));
        assertEquals(Arrays.asList(FREE_BOOK + ":" + DownloadEvent.DOWN_START, done), events);
    }

    @Test
    public void unpaidChapterStopsTheTask() {
        manager.addTask(PAID_BOOK, "Paid Book", recorder(null));
        String stop = PAID_BOOK + ":" + DownloadEvent.DOWN_ERR_STOP;
        // An unpaid chapter ends the task with DOWN_ERR_STOP as its last event and a stopped
        // toast, and DOWN_ALL is never sent.
        waitFor(() -> events.contains(stop) && ShadowToast.showedToast("\"Paid Book\" download stopped"));
        assertEquals(stop, events.get(events.size() - 1));
        assertFalse(events.contains(PAID_BOOK + ":" + DownloadEvent.DOWN_ALL));
    }

    @Test
    public void bookQueuedWhileAnotherRunsWaitsItsTurn() {
        // Queuing the paid book from inside the free book's DOWN_START makes the second task
        // arrive while the first is running.
        DownloadListener queueSecond = (event, bookId, chapterId, item) -> {
            if (event == DownloadEvent.DOWN_START) {
                manager.addTask(PAID_BOOK, "Paid Book", recorder(null));
            }
        };
        manager.addTask(FREE_BOOK, "Free Book", recorder(queueSecond));
        String paidStop = PAID_BOOK + ":" + DownloadEvent.DOWN_ERR_STOP;
        waitFor(() -> events.contains(paidStop));
        int freeDone = events.indexOf(FREE_BOOK + ":" + DownloadEvent.DOWN_ALL);
        assertTrue(freeDone > 0);
        // The paid book starts only after the free book's DOWN_ALL, so queued books run one after
        // the other.
        assertTrue(events.indexOf(PAID_BOOK + ":" + DownloadEvent.DOWN_START) > freeDone);
    }

    @Test
    public void bookRemovedBeforeItStartsLeavesTheQueueWorking() throws Exception {
        // the lock holds the dispatch until the book has left the queue: an empty queue is torn down
        synchronized (ChapterDownloadManager.class) {
            manager.addTask(PAID_BOOK, "Paid Book", recorder(null));
            manager.removeTask(PAID_BOOK);
        }
        // With the queue emptied, the manager's thread, named CMChapterManager, must end.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("CMChapterManager")));

        // the next book, queued from a thread without a looper, downloads on the manager's thread
        Thread caller = new Thread(() -> manager.addTask(FREE_BOOK, "Free Book", recorder(null)));
        caller.start();
        // join makes sure addTask has returned on the thread without a looper before the test
        // waits for the download.
        caller.join();
        waitFor(() -> events.contains(FREE_BOOK + ":" + DownloadEvent.DOWN_ALL));
    }

    private static TextView nameView(ListView list, int position) {
        // Turns an adapter position into a child index by subtracting the first visible position;
        // position 1 is the first chapter, after the header.
        return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.chaptername);
    }
}
