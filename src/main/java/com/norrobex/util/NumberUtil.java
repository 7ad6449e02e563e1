/*
 * Turns loosely typed values into ints, with a default the caller gives.
 */
package com.norrobex.util;

/**
 * Number conversions with a fallback.
 */
public class NumberUtil {

    /** The value as an int: a Number's int value, or a parsed string; defaultValue otherwise. */
    public static int getIntValue(Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue truncates, so 3.9 gives 3 and a long beyond int range wraps.
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Surrounding spaces are trimmed, so " 42 " gives 42, but "4.5" fails to parse and
                // falls to the default.
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                // falls through to the default
            }
        }
        return defaultValue;
    }
}
