/*
 * Parses the statistics JSON once, in the constructor, into final fields, so every getter returns
 * a stored value. The two category lookups are the exception: they read the kept categories object
 * on each call. A missing or mistyped required key (any key read with get...) makes the
 * constructor throw JSONException, and then no object is made.
 */
package com.norrobex.protocol.response.body;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's reading statistics (reply of 4557): counters, the five top categories "c1".."c5"
 * with their share of the reading time in percent, the reading minutes per hour of the day,
 * the favourite hour and when the statistics were last updated (yyyyMMddHHmmss).
 */
public class ReadExperienceData {

    private final int winCount;
    private final int readCount;
    private final int readedCount;
    private final int reviewCount;
    private final int readTime;
    private final String timeUnit;
    private final int readDay;
    private final JSONObject categories;
    private final String loveTime;
    private final float[] hourValues;
    private final String updateTime;

    public ReadExperienceData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        winCount = o.getInt("win");
        readCount = o.getInt("readcount");
        readedCount = o.getInt("readed");
        reviewCount = o.getInt("review");
        readTime = o.getInt("readtime");
        timeUnit = o.getString("timeunit");
        readDay = o.getInt("readday");
        categories = o.getJSONObject("categories");
        loveTime = o.getString("lovetime");
        // The array keeps whatever length the JSON has, which is not checked against 24; each
        // number is narrowed from double to float, and a non-number element throws JSONException.
        JSONArray hours = o.getJSONArray("hours");
        hourValues = new float[hours.length()];
        for (int i = 0; i < hourValues.length; i++) {
            hourValues[i] = (float) hours.getDouble(i);
        }
        updateTime = o.getString("updatetime");
    }

    /** Percentage of readers with less reading time. */
    public int getWinCount() {
        return winCount;
    }

    /** Books read. */
    public int getReadCount() {
        return readCount;
    }

    /** Books finished. */
    public int getReadedCount() {
        return readedCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    /** Reading time in getTimeUnit() units. */
    public int getReadTime() {
        return readTime;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    /** Days with reading. */
    public int getReadDay() {
        return readDay;
    }

    /** Share of the reading time in percent of category key ("c1".."c5"); 0 when absent. */
    public int getCategoryValue(String key) {
        // optJSONObject gives null for an absent key or a non-object value, so either case returns
        // 0; optInt also yields 0 when the category has no "value".
        JSONObject c = categories.optJSONObject(key);
        return c == null ? 0 : c.optInt("value");
    }

    /** Name of category key; "" when absent. */
    public String getCategoryName(String key) {
        // Same lookup as getCategoryValue; optString gives "" when the category exists but has no
        // "name".
        JSONObject c = categories.optJSONObject(key);
        return c == null ? "" : c.optString("name");
    }

    public String getLoveTime() {
        return loveTime;
    }

    /** Reading minutes per hour of the day, 0:00 first. */
    public float[] getHourValues() {
        // Returns the stored array itself, so writes by a caller change this object's values too.
        return hourValues;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
