/*
 * Sets up process-wide state once per process, before any activity starts: settings, screen width,
 * then the book database and the CM manager.
 */
package com.norrobex;

import android.app.Application;

import com.jb.cmreader.CmrManager;
import com.norrobex.database.BookDatabase;
import com.norrobex.util.DeviceInfo;

/**
 * The app's start: settings from the context, then the book database and the CM manager, which
 * both must run before anything else uses them.
 */
public class BookApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        // The width of the display in pixels at start-up.
        DeviceInfo.screenWidth = getResources().getDisplayMetrics().widthPixels;
        BookDatabase.getInstance().open(this);
        CmrManager.getInstance().init(this);
    }
}
