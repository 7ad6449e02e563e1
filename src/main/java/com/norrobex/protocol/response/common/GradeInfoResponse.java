/*
 * Decodes a UTF-8 JSON payload into the optional guide text and a list of Level pairs built from
 * the required "levels" array, in array order. The guide is empty when absent. Each entry needs a
 * string "name" and an int "score", and one bad entry throws JSONException from the constructor.
 */
package com.norrobex.protocol.response.common;

import com.norrobex.protocol.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The grade guide and the levels with the score each starts at (frame 20035).
 */
public class GradeInfoResponse extends BaseResponse {
    private final String guide;
    private final List<Level> levels = new ArrayList<>();

    public GradeInfoResponse(byte[] payload) throws JSONException {
        JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        guide = json.optString("guide");
        JSONArray array = json.getJSONArray("levels");
        for (int i = 0; i < array.length(); i++) {
            JSONObject level = array.getJSONObject(i);
            // The list is filled as the array is read, so the levels keep the server's order;
            // nothing here sorts them by score.
            levels.add(new Level(level.getString("name"), level.getInt("score")));
        }
    }

    public String getGuide() {
        return guide;
    }

    public List<Level> getLevelData() {
        return levels;
    }

    /** A level and the score it starts at. */
    public static class Level {
        /**
         * Public final fields serve instead of getters; the package-private constructor means only
         * code in this package creates Level values.
         */
        public final String name;
        public final int score;

        Level(String name, int score) {
            this.name = name;
            this.score = score;
        }
    }
}
