/*
 * The view posts itself as a Runnable: startMarquee schedules it, and each run either moves the
 * scroll or jumps back to the left, then posts itself again. setMarqueeText must come before
 * startMarquee because it measures the text width, and both delays stay 0 until setScrollDelays is
 * called. Every scheduling point removes pending posts first, so only one loop runs at a time.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that, when wider than its room, scrolls left a few pixels at a time until
 * its end shows, pauses, and starts over.
 */
public class MarqueeText extends TextView implements Runnable {

    private static final int STEP_PX = 2;

    private float textWidth;
    private float availableWidth;
    private long pauseDelay;
    private long stepDelay;

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** @param pauseDelay ms before each pass; @param stepDelay ms between steps */
    public void setScrollDelays(long pauseDelay, long stepDelay) {
        this.pauseDelay = pauseDelay;
        this.stepDelay = stepDelay;
    }

    /** Shows text, which has availableWidth pixels of room; any running scroll stops. */
    public void setMarqueeText(String text, float availableWidth) {
        removeCallbacks(this);
        scrollTo(0, 0);
        setText(text);
        this.availableWidth = availableWidth;
        textWidth = getPaint().measureText(text);
    }

    /** Starts scrolling when the text does not fit. */
    public void startMarquee() {
        removeCallbacks(this);
        if (textWidth > availableWidth) {
            postDelayed(this, pauseDelay);
        }
    }

    @Override
    public void run() {
        int x = getScrollX() + STEP_PX;
        // Past the overflow the text jumps back: text 300 px wide in 200 px scrolls to 2, 4, …
        // 100, and the next step, 102, resets it to 0.
        if (x > textWidth - availableWidth) {
            scrollTo(0, 0);
            postDelayed(this, pauseDelay);
        } else {
            scrollTo(x, 0);
            postDelayed(this, stepDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending posts are dropped so the loop stops once the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
