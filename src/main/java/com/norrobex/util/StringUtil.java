/*
 * Normalises chapter text before it is saved.
 */
package com.norrobex.util;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * Chapter text as it is saved: line breaks made "\n" and the ends trimmed. Null stays null.
     */
    public static String formatContent(String content) {
        if (content == null) {
            return null;
        }
        // Pairs are replaced first so "\r\n" becomes one "\n", not two; "a\r\nb\rc " gives
        // "a\nb\nc".
        return content.replace("\r\n", "\n").replace('\r', '\n').trim();
    }
}
