/*
 * Reads JSON values and tolerates a missing object.
 */
package com.norrobex.util;

import org.json.JSONObject;

/**
 * Lenient JSON reads.
 */
public class JsonUtil {

    /** The int under key, or 0 when the object is null or has no such int. */
    public static int getInt(JSONObject json, String key) {
        // optInt also converts a numeric string such as "12" to 12.
        return json == null ? 0 : json.optInt(key);
    }
}
