/*
 * Advances a RewardHonorView list by one row for each message handled on the given Looper. The
 * shared owner.scrollPosition moves forward until it reaches count - 2, then jumps back to the
 * top. Lists of two or fewer items never move.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AutoScrollHandler extends Handler {

    final RewardHonorView owner;

    AutoScrollHandler(RewardHonorView argOwner, Looper paramLooper) {
        super(paramLooper);
        owner = argOwner;
    }

    @SuppressLint("NewApi")
    private void scrollToNext() {
        // Aligns the target row with the top of the list over 300 ms; older platforms take the
        // setSelection path in handleMessage instead.
        owner.listView.smoothScrollToPositionFromTop(owner.scrollPosition, 0, 300);
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.honorAdapter.getCount() > 2) {
            // Wrap example with 6 items: the position climbs 1, 2, 3, 4, and the next message
            // after 4 jumps straight to 0 without animation.
            if (owner.scrollPosition >= owner.honorAdapter.getCount() - 2) {
                owner.scrollPosition = 0;
                owner.listView.setSelection(owner.scrollPosition);
            }
            else {
                owner.scrollPosition ++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    scrollToNext();
                }
                else {
                    owner.listView.setSelection(owner.scrollPosition);
                }
            }
        }
    }
}
