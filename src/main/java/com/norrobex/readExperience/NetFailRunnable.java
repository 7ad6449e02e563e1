/*
 * Posted when the request fails, it shows the net-fail view in place of the content only if no
 * data has arrived yet, so earlier results stay visible.
 */
package com.norrobex.readExperience;

import android.view.View;

class NetFailRunnable implements Runnable {
    final ReadExperienceActivity activity;

    NetFailRunnable(ReadExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.readExperienceData == null) {
            activity.scrollView.setVisibility(View.INVISIBLE);
            activity.netFailView.setVisibility(View.VISIBLE);
        }
    }
}
