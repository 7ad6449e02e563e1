/*
 * Its one step sets loadingView to GONE, which both hides it and frees its layout space; running
 * it again changes nothing.
 */
package com.norrobex.readExperience;

import android.view.View;

/**
 * Hides the loading view once a 4557 request has ended, whatever its outcome.
 */
class FinishRunnable implements Runnable {
    final ReadExperienceActivity activity;

    FinishRunnable(ReadExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
    }
}
