/*
 * Keeps process-wide settings in static fields that every part of the app reads directly. init
 * must run once before they are used: it derives the storage paths and the charge URL from the
 * context and the server URL, while the session fields start signed out and are replaced at
 * sign-in.
 */
package com.norrobex;

import android.content.Context;

import java.io.File;

/**
 * The app's settings and session values. BookApplication fills the paths and values from the
 * context at the start; sign-in fills the user's values.
 */
public class AppConfig {

    /** The app server's address: the system property "norrobex.server" or this machine. */
    public static String serverUrl = System.getProperty("norrobex.server", "http://127.0.0.1:8680/app");

    public static String CATALOG_DIR;
    public static String chapterDir;
    public static String coverDir;
    public static String imageCacheDir;
    /** Where HttpRequest keeps cached replies; ends with a separator. */
    public static String httpCacheDir;
    public static String channel = "bdbook";
    public static String versionName;
    public static String chargeUrl;
    public static String sdkKey = "";
    public static Object accountData;

    /**
     * The signed-in user's id ("" when signed out), charge account and book namespace ("0" when
     * signed out: "999" and "123" are the database's own shared namespaces).
     */
    public static String userId = "";
    public static String gg;
    public static String ggnum = "0";
    public static String source;
    public static String coverId;

    public static void init(Context context) {
        // Reads the property again with the current value as default, so a property set after
        // class loading still wins.
        serverUrl = System.getProperty("norrobex.server", serverUrl);
        File base = context.getFilesDir();
        // Catalogs and chapters go under the files directory, which Android keeps; covers, images
        // and HTTP replies go under the cache directory, which the system may clear.
        CATALOG_DIR = new File(base, "catalog").getPath();
        chapterDir = new File(base, "chapters").getPath();
        coverDir = new File(context.getCacheDir(), "covers").getPath();
        imageCacheDir = new File(context.getCacheDir(), "images").getPath();
        httpCacheDir = new File(context.getCacheDir(), "http").getPath() + File.separator;
        // Built from serverUrl after it is settled, so it points at the same server.
        chargeUrl = serverUrl + "/charge?";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Used when the package info cannot be read, so versionName is never left null.
            versionName = "1.0";
        }
    }

    public static String getGg() {
        return gg;
    }

    public static String getGgnum() {
        return ggnum;
    }

    public static String getSource() {
        return source;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setCoverId(String id) {
        coverId = id;
    }
}
