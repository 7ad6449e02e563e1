/*
 * Lays out a total line above a fixed-height list of reward honours for one book and fetches them
 * as soon as it is built. The network answer is handed to a DataParseThread, while updateTotal and
 * HonorAdapter.setItems post their view work to a handler on the main looper. Setting items
 * restarts a repeating tick that messages the same handler every TICK_MS, and detaching from the
 * window stops it. Errors and lost connections are ignored, leaving the view empty.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestCallback;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;
import com.jb.bdbook.reader.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's reward honours: the total rewarded and a short list of the readers who rewarded it,
 * biggest first, moving up one row per {@link #TICK_MS}. It loads the list itself (4607, JSON
 * {"total", "honors": [{"name", "amount"}]}) and parses it on a DataParseThread; results reach the
 * views through the main thread.
 */
public class RewardHonorView extends LinearLayout implements RequestCallback {

    /** Time between two rows of the auto scroll. */
    static final int TICK_MS = 3000;

    final TextView totalView;
    final ListView listView;
    final HonorAdapter honorAdapter;
    final AutoScrollHandler scrollHandler;
    /**
     * Reset to 0 whenever new items arrive.
     */
    int scrollPosition;

    /**
     * Sends message 0 and then reposts itself, so one started tick keeps running every TICK_MS
     * until it is removed.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            scrollHandler.sendEmptyMessage(0);
            scrollHandler.postDelayed(this, TICK_MS);
        }
    };

    public RewardHonorView(Context context, int bookId) {
        super(context);
        setOrientation(VERTICAL);
        totalView = new TextView(context);
        addView(totalView);
        listView = new ListView(context);
        honorAdapter = new HonorAdapter(context);
        listView.setAdapter(honorAdapter);
        // The list is a fixed 96 dp tall, converted to pixels by screen density; a density of 2
        // gives 192 px.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (96 * getResources().getDisplayMetrics().density)));
        // The handler runs on the main looper, so work posted to it may touch views even when
        // posted from the parse thread.
        scrollHandler = new AutoScrollHandler(this, Looper.getMainLooper());
        HttpRequest request = new HttpRequest(4607);
        request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.addParam("bookid", bookId);
        request.setCallback(this);
        // The request starts from the constructor, so each new view fetches the honours once.
        request.execute();
    }

    /** May be called from any thread. */
    void updateTotal(final int total) {
        scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                totalView.setText(getResources().getString(R.string.comment_honor_total, total));
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the tick stops the repeating posts once the view leaves the window; new items
        // would start it again.
        scrollHandler.removeCallbacks(tick);
    }

    @Override
    public void handleData(HttpRequest request, BaseResponse response) {
        // Only a JSON answer is parsed, and off the main thread; any other response leaves the
        // view as it is.
        if (response instanceof JsonResponse) {
            new DataParseThread(this, (JsonResponse) response).start();
        }
    }

    @Override
    public void error(HttpRequest request) {
    }

    @Override
    public void notNetConnection(HttpRequest request) {
    }

    @Override
    public void finish(HttpRequest request) {
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    /** Reads the honours reply; rows read "name  amount". */
    class HonorParser {

        final int total;

        private final List<String> items = new ArrayList<String>();

        HonorParser(String json) throws JSONException {
            JSONObject o = new JSONObject(json);
            // A missing total or honors, or a row without name or amount, throws JSONException, so
            // one bad row fails the whole parse.
            // {"total":500,"honors":[{"name":"A","amount":200}]} gives total 500 and one row "A
            // 200".
            total = o.getInt("total");
            JSONArray honors = o.getJSONArray("honors");
            for (int i = 0; i < honors.length(); i++) {
                JSONObject h = honors.getJSONObject(i);
                items.add(h.getString("name") + "  " + h.getInt("amount"));
            }
        }

        List<String> getItems() {
            return items;
        }
    }

    /** The honour rows; setItems may be called from any thread and starts the auto scroll. */
    class HonorAdapter extends ArrayAdapter<String> {

        HonorAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        void setItems(final List<String> items, final boolean notify) {
            scrollHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Notify on change is turned off so clear and addAll do not each redraw the
                    // list; a single notify follows only when asked for.
                    setNotifyOnChange(false);
                    clear();
                    addAll(items);
                    if (notify) {
                        notifyDataSetChanged();
                    }
                    // New items restart the scroll at the top.
                    scrollPosition = 0;
                    listView.setSelection(0);
                    // The old tick is removed before a new one is posted so only one chain runs;
                    // otherwise each setItems would add another chain and speed up the scroll.
                    scrollHandler.removeCallbacks(tick);
                    scrollHandler.postDelayed(tick, TICK_MS);
                }
            });
        }
    }
}
