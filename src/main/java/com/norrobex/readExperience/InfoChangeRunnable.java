/*
 * Wraps loadHeadImage as a Runnable so the call can be handed to anything that runs Runnables; it
 * keeps no state besides the activity.
 */
package com.norrobex.readExperience;

/**
 * Loads the head image of the user the activity was just told about.
 */
class InfoChangeRunnable implements Runnable {
    final ReadExperienceActivity activity;

    InfoChangeRunnable(ReadExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadHeadImage();
    }
}
