/*
 * Builds URLs under the app server's base address.
 */
package com.norrobex.util;

import com.norrobex.AppConfig;

/**
 * Addresses of the app server's files.
 */
public class UrlHelper {

    /** The cover image of a book, served by the app server: {@code <server>/cover/<bookId>}. */
    public static String buildCoverUrl(String bookId) {
        // bookId is appended as given, without encoding.
        return AppConfig.serverUrl + "/cover/" + bookId;
    }
}
