/*
 * Decodes a UTF-8 JSON payload into final fields in one pass; each getter only returns what the
 * constructor stored. score, levelscore and scoretonext are required, so a reply missing any of
 * them throws JSONException. The reward count defaults to 0, and the reward detail and the new
 * level name default to empty strings.
 */
package com.norrobex.protocol.response.common;

import com.norrobex.protocol.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The user's grade (frame 20034): score, the size of the current level and what is left of it,
 * rewards to claim, and the rewards of a level just reached with its name.
 */
public class GradeDetailResponse extends BaseResponse {
    private final int score;
    private final int levelScore;
    /**
     * Read as sent, not computed from score and levelScore; the three values are not checked
     * against each other.
     */
    private final int scoreToNextLevel;
    private final int rewardCount;
    private final String rewardsDetail;
    private final String newLevel;

    public GradeDetailResponse(byte[] payload) throws JSONException {
        JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        score = json.getInt("score");
        levelScore = json.getInt("levelscore");
        scoreToNextLevel = json.getInt("scoretonext");
        rewardCount = json.optInt("rewardcount");
        rewardsDetail = json.optString("rewardsdetail");
        // A reply without "newlevel" gives "" rather than null.
        newLevel = json.optString("newlevel");
    }

    public int getScore() {
        return score;
    }

    public int getLevelScore() {
        return levelScore;
    }

    public int getScoreToNextLevel() {
        return scoreToNextLevel;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getRewardsDetail() {
        return rewardsDetail;
    }

    public String getNewLevel() {
        return newLevel;
    }
}
