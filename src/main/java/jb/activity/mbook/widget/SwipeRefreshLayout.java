/*
 * Gestures are read in dispatchTouchEvent, which never consumes them: every event still reaches
 * super, so the list scrolls as usual while this layout only measures vertical distance from the
 * last down. At most one trigger fires per gesture, because tracking is cleared when one fires and
 * set again only by the next ACTION_DOWN. Every state change goes through setState, which drops
 * repeats, redraws and tells the state listener before the refresh or load listener runs.
 */
package jb.activity.mbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Holds a list (its first child) and adds pull-to-refresh and load-more. A drag down by
 * {@link #TRIGGER_DP} while the list shows its top starts a refresh; a drag up while it shows its
 * last row starts loading more. Either runs only when enabled and nothing is loading, moves the
 * state (told to the OnStateChangedListener) and calls its listener; the owner ends it with
 * setRefreshing(false) or setLoadingMore(false). While refreshing a strip of the first scheme
 * colour shows at the top, while loading more one of the third at the bottom.
 */
public class SwipeRefreshLayout extends FrameLayout {

    /** NORMAL: idle; REFRESHING: reloading from the top; BOTTOM: loading more at the bottom. */
    public enum State {
        NORMAL, REFRESHING, BOTTOM
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnStateChangedListener {
        void onStateChanged(SwipeRefreshLayout view, State oldState, State newState);
    }

    /** How far a drag must go to start a refresh or a load, in dp. */
    public static final int TRIGGER_DP = 64;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnStateChangedListener stateListener;
    /**
     * Gestures are acted on only in NORMAL, so a running refresh or load blocks new ones until the
     * owner ends it.
     */
    private State state = State.NORMAL;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * dispatchDraw reads index 0 for the top strip and index 2 for the bottom one.
     */
    private int[] colors = {0xff888888, 0xff888888, 0xff888888, 0xff888888};
    private final Paint paint = new Paint();
    /**
     * Y of the last ACTION_DOWN, in view pixels; each move measures from it.
     */
    private float downY;
    /**
     * Starts false, so moves before any down are ignored.
     */
    private boolean tracking;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void setColorScheme(int color1, int color2, int color3, int color4) {
        colors = new int[] {color1, color2, color3, color4};
        invalidate();
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * true switches straight to REFRESHING, even from BOTTOM; false ends only a refresh and leaves
     * a running load alone.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setState(State.REFRESHING);
        } else if (state == State.REFRESHING) {
            setState(State.NORMAL);
        }
    }

    /**
     * false during a refresh does nothing; true overrides a refresh the same way setRefreshing
     * overrides a load.
     */
    public void setLoadingMore(boolean loading) {
        if (loading) {
            setState(State.BOTTOM);
        } else if (state == State.BOTTOM) {
            setState(State.NORMAL);
        }
    }

    private void setState(State newState) {
        State oldState = state;
        // Repeats are dropped, so the listener never sees equal old and new states and two
        // setRefreshing(true) calls report once.
        if (oldState != newState) {
            state = newState;
            invalidate();
            if (stateListener != null) {
                stateListener.onStateChanged(this, oldState, newState);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // TRIGGER_DP in pixels, e.g. 64 dp at density 2.0 is 128 px; the tests are strict, so a
        // 129 px drag fires and a 128 px one does not.
        float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive is a drag down, toward refresh; negative is a drag up, toward load
                // more.
                float dy = ev.getY() - downY;
                if (tracking && state == State.NORMAL) {
                    if (dy > trigger && refreshEnabled && atTop()) {
                        tracking = false;
                        // The state changes before the listener runs, so the listener already sees
                        // REFRESHING and the strip is queued for redraw.
                        setRefreshing(true);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else if (dy < -trigger && loadMoreEnabled && atBottom()) {
                        tracking = false;
                        setLoadingMore(true);
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Passed on whether or not anything fired.
        return super.dispatchTouchEvent(ev);
    }

    private AbsListView list() {
        // Only a first child that is an AbsListView counts; any other child, or none, gives null.
        return getChildAt(0) instanceof AbsListView ? (AbsListView) getChildAt(0) : null;
    }

    private boolean atTop() {
        AbsListView list = list();
        // No list counts as at the top, and so does a list with no rows; otherwise row 0 must be
        // first and its top not scrolled above the list's top padding.
        return list == null || list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean atBottom() {
        AbsListView list = list();
        // Unlike atTop, no list or an empty one is never at the bottom; the last row's index must
        // be in view, e.g. 20 rows need position 19, even if that row is only partly shown.
        return list != null && list.getCount() > 0
                && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the strip lies over the list.
        super.dispatchDraw(canvas);
        // 4 dp in pixels, cut down to a whole number, e.g. density 2.625 gives 10.5 and so 10 px.
        int strip = (int) (4 * getResources().getDisplayMetrics().density);
        if (state == State.REFRESHING) {
            paint.setColor(colors[0]);
            canvas.drawRect(0, 0, getWidth(), strip, paint);
        } else if (state == State.BOTTOM) {
            paint.setColor(colors[2]);
            canvas.drawRect(0, getHeight() - strip, getWidth(), getHeight(), paint);
        }
    }
}
