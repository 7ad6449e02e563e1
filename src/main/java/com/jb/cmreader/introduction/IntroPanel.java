/*
 * Builds and drives the chapter list of the intro page. The constructor assembles a ListView with
 * a non-selectable header and footer around a ChapterAdapter; loadCatalog starts the first catalog
 * request, and each answer arrives through onCatalogReady or onChapterError. Pages keep being
 * requested until the registry reports the catalog complete. Download events are turned into list
 * positions and handed to DownloadStateUpdater, while each row's colour is read again from the
 * chapter files every time getView runs.
 */
package com.jb.cmreader.introduction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.jb.download.catalog.BookCatalog;
import com.jb.download.catalog.BookCatalog.CatalogChapter;
import com.jb.download.catalog.CatalogRegistry;
import com.jb.download.task.DownloadListener;
import com.jb.storage.ChapterCache;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.widget.adapter.ViewHolder;

/**
 * The chapter list of the CM intro page: a header with the book name and the download state,
 * the chapters (downloaded ones marked) and a footer that shows the catalog load. Catalog and
 * download events arrive on background threads and are applied on the UI thread through
 * ChapterListRefresher and DownloadStateUpdater.
 */
public class IntroPanel implements DownloadListener, CatalogRegistry.CatalogListener {
    final int bookId;
    final Context context;
    final ListView listView;
    final TextView downloadStateView;
    final View emptyView;
    final FooterView footerView;
    final ChapterAdapter chapterAdapter;
    private final TextView titleView;
    /**
     * Shared by all the callbacks; posting here keeps their updates in arrival order on the main
     * thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public IntroPanel(Context context, int bookId) {
        this.context = context;
        this.bookId = bookId;
        View header = LayoutInflater.from(context).inflate(R.layout.catalog_panel_header, null);
        titleView = (TextView) header.findViewById(R.id.catalog_title);
        downloadStateView = (TextView) header.findViewById(R.id.catalog_download_state);
        emptyView = header.findViewById(R.id.catalog_empty);
        footerView = new FooterView(context);
        chapterAdapter = new ChapterAdapter(context, bookId);
        listView = new ListView(context);
        // Passing false makes the header and footer unselectable; they count in the list's
        // positions but not in the adapter's, which is why onEvent adds the header count.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(chapterAdapter);
    }

    /** The chapter ListView, with its header and footer. */
    public View getRootView() {
        return listView;
    }

    public void setBookName(String name) {
        titleView.setText(name);
    }

    /** Shows the footer loading and asks for the catalog (memory, cached file or the SDK). */
    public void loadCatalog() {
        footerView.setState(FooterView.STATE_LOADING);
        CatalogRegistry.getInstance().loadChapters(bookId, false, this);
    }

    /** Shows the chapters so far; until the catalog is complete, asks for its next page. */
    @Override
    public void onCatalogReady(BookCatalog catalog, boolean complete) {
        // The refresher is posted before the next-page request, so each page is shown before the
        // following one is asked for.
        uiHandler.post(new ChapterListRefresher(this, catalog, true));
        if (!complete) {
            // Passing true asks for the next page; the lambda passes this panel again, so the loop
            // goes on until a page comes back complete.
            uiHandler.post(() -> CatalogRegistry.getInstance().loadChapters(bookId, true, this));
        }
    }

    @Override
    public void onChapterError(int errorCode) {
        // Keeps what the adapter already shows, or an empty catalog if no page has arrived yet,
        // and refreshes with false instead of true.
        BookCatalog shown = chapterAdapter.catalog != null ? chapterAdapter.catalog : new BookCatalog();
        uiHandler.post(new ChapterListRefresher(this, shown, false));
    }

    /** chapterItemId is the chapter's index in the catalog; the header comes before the rows. */
    @Override
    public void onEvent(DownloadEvent event, int bookId, int chapterId, int chapterItemId) {
        // Example: chapter index 3 with one header view gives list position 4.
        int position = chapterItemId + listView.getHeaderViewsCount();
        uiHandler.post(new DownloadStateUpdater(this, event, position, chapterId));
    }

    /** The list footer: loading, failed, or done (empty; the list then drops it). */
    static class FooterView extends TextView {
        static final int STATE_FAILED = 1;
        static final int STATE_LOADING = 2;

        FooterView(Context context) {
            super(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.catalog_row_padding);
            setPadding(padding, padding, padding, padding);
        }

        /**
         * Any other value clears the text.
         */
        void setState(int state) {
            if (state == STATE_LOADING) {
                setText(R.string.catalog_loading);
            } else if (state == STATE_FAILED) {
                setText(R.string.catalog_failed);
            } else {
                setText("");
            }
        }
    }

    /** One row per chapter, its name coloured by whether the chapter is downloaded. */
    static class ChapterAdapter extends BaseAdapter {
        private final Context context;
        private final int bookId;
        private List<CatalogChapter> items;
        /**
         * The catalog last given through setCatalog; onChapterError reuses it, and it is null
         * until then.
         */
        BookCatalog catalog;

        ChapterAdapter(Context context, int bookId) {
            this.context = context;
            this.bookId = bookId;
        }

        List<CatalogChapter> getItems() {
            return items;
        }

        void setCatalog(BookCatalog catalog) {
            this.catalog = catalog;
        }

        /**
         * With notify false the list is swapped silently, leaving any redraw to the caller.
         */
        void setItems(List<CatalogChapter> list, boolean notify) {
            items = list;
            if (notify) {
                notifyDataSetChanged();
            }
        }

        /** Colours the name view of the row at this list position: downloaded or not. */
        void updateItem(int position, boolean downloaded, TextView nameView) {
            // position is not used; only downloaded picks the colour. Context.getColor needs API
            // level 23.
            nameView.setTextColor(context.getColor(downloaded
                    ? R.color.catalog_chapter_downloaded : R.color.catalog_chapter_text));
        }

        @Override
        public int getCount() {
            // A null list, before the first catalog, shows as no rows, so getItem and getItemId
            // are never asked for a position then.
            return items == null ? 0 : items.size();
        }

        @Override
        public CatalogChapter getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are chapter ids rather than positions.
            return items.get(position).chapterId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.catalog_chapter_row, parent, false);
                // The holder is created once per inflated row and reused with the recycled view.
                row.setTag(new ViewHolder(row));
            }
            ViewHolder holder = (ViewHolder) row.getTag();
            TextView nameView = (TextView) holder.getView(R.id.chaptername);
            CatalogChapter chapter = getItem(position);
            nameView.setText(chapter.name);
            // Reads the chapter's file size for every bound row, so a row redrawn after its
            // download finishes takes the downloaded colour without any event.
            updateItem(position, ChapterCache.contains("" + bookId, "" + chapter.chapterId), nameView);
            return row;
        }
    }
}
