package com.norrobex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app server's user service, from the "users" section of
 * stubs/data/standin.json: users with password, coin balance, avatar and avatars owned, grade score
 * and levels claimed/seen; the avatars (type 0 = system, free) and the levels (start score, coin
 * reward). It keeps the changes in memory.
 * Sign-in is a plain stand-in: a right password gets a new token, nothing more.
 * Requests (form fields; "userid" is the signed-in user):
 * <ul>
 * <li>4604 login {@code account, password}: text "100 {user}", else "101 Wrong password" or
 * "102 No such account";</li>
 * <li>4605 check user {@code account}: text "1" (exists) or "0";</li>
 * <li>4608 user info {@code account}: JSON {"code": 1, "user": {user}} or {"code": 0};</li>
 * <li>4575 profile: JSON {"code": 1, "msg": "account: level, score, balance"} or code 0;</li>
 * <li>4479 account data {@code uid, token}: frame 20025, state 1 with "accountdata" {account, gg,
 * ggnum, balance} when the token is the user's, else state 0;</li>
 * <li>4601 avatar list: frame 20024 {"avatars": [{id, type, name, price, buystate, selected}]};</li>
 * <li>4488 buy avatar {@code avatarid}: frame 20025, extra = the id; state 1 (owned or bought,
 * now the user's avatar), -1 (too few coins), -2 (no such avatar), 0 (not signed in);</li>
 * <li>4602 grade info: frame 20035 {"guide", "levels": [{name, score}]};</li>
 * <li>4603 grade detail: frame 20034 {score, levelscore (size of the level), scoretonext,
 * rewardcount (levels reached, reward not claimed), rewardsdetail and newlevel (levels reached
 * since the last detail, once)};</li>
 * <li>4493 claim rewards: frame 20025, state 1 adds the unclaimed rewards to the balance, 0 when
 * there is none, -1 when not signed in.</li>
 * </ul>
 * {user} is {userid, account, password, token, headimg, gg, ggnum}.
 */
public class UserRoutes {

    private final JSONObject data = StandInServer.loadData("users");
    private final JSONArray users = data.optJSONArray("users");
    private final JSONArray avatars = data.optJSONArray("avatars");
    private final JSONArray levels = data.optJSONArray("levels");
    private int tokens;

    public static void register(StandInServer s) {
        UserRoutes r = new UserRoutes();
        s.on(4604, r::login);
        s.on(4605, p -> StandInServer.text(r.find("account", p.get("account")) != null ? "1" : "0"));
        s.on(4608, r::userInfo);
        s.on(4575, r::profile);
        s.on(4479, r::accountData);
        s.on(4601, r::avatarList);
        s.on(4488, r::buyAvatar);
        s.on(4602, r::gradeInfo);
        s.on(4603, r::gradeDetail);
        s.on(4493, r::claimRewards);
    }

    private synchronized JSONObject find(String key, String value) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject userJson(JSONObject user) throws JSONException {
        return new JSONObject(user, new String[] {"userid", "account", "password", "token", "headimg", "gg", "ggnum"});
    }

    private static byte[] common(int command, int state, String message, String extra) throws JSONException {
        JSONObject reply = new JSONObject().put("command", command).put("state", state).put("message", message)
                .put("extra", extra);
        return StandInServer.frame(20025, reply.toString());
    }

    private synchronized byte[] login(Map<String, String> p) throws JSONException {
        JSONObject user = find("account", p.get("account"));
        if (user == null) {
            return StandInServer.text("102 No such account");
        }
        if (!user.getString("password").equals(p.get("password"))) {
            return StandInServer.text("101 Wrong password");
        }
        user.put("token", "token-" + user.getString("userid") + "-" + (++tokens));
        return StandInServer.text("100 " + userJson(user));
    }

    private synchronized byte[] userInfo(Map<String, String> p) throws JSONException {
        JSONObject user = find("account", p.get("account"));
        JSONObject reply = user == null ? new JSONObject().put("code", 0)
                : new JSONObject().put("code", 1).put("user", userJson(user));
        return StandInServer.text(reply.toString());
    }

    private synchronized byte[] profile(Map<String, String> p) throws JSONException {
        JSONObject user = find("userid", p.get("userid"));
        JSONObject reply = new JSONObject();
        if (user == null) {
            reply.put("code", 0);
        } else {
            reply.put("code", 1).put("msg", user.getString("account") + ": "
                    + levels.getJSONObject(level(user) - 1).getString("name") + ", " + user.getInt("score")
                    + " points, " + user.getInt("balance") + " coins");
        }
        return StandInServer.text(reply.toString());
    }

    private synchronized byte[] accountData(Map<String, String> p) throws JSONException {
        JSONObject user = find("userid", p.get("uid"));
        if (user == null || !user.optString("token").equals(p.get("token"))) {
            return common(4479, 0, "Sign-in expired", "");
        }
        JSONObject reply = new JSONObject().put("command", 4479).put("state", 1).put("message", "OK")
                .put("accountdata", new JSONObject(user, new String[] {"account", "gg", "ggnum", "balance"}));
        return StandInServer.frame(20025, reply.toString());
    }

    private synchronized byte[] avatarList(Map<String, String> p) throws JSONException {
        JSONObject user = find("userid", p.get("userid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < avatars.length(); i++) {
            JSONObject avatar = avatars.getJSONObject(i);
            boolean owned = avatar.getInt("type") == 0 || user != null && owns(user, avatar.getInt("id"));
            boolean selected = user != null && user.getInt("avatar") == avatar.getInt("id");
            list.put(new JSONObject(avatar, new String[] {"id", "type", "name", "price"})
                    .put("buystate", owned ? 1 : 0).put("selected", selected ? 1 : 0));
        }
        return StandInServer.frame(20024, new JSONObject().put("avatars", list).toString());
    }

    private static boolean owns(JSONObject user, int avatarId) throws JSONException {
        JSONArray owned = user.getJSONArray("owned");
        for (int i = 0; i < owned.length(); i++) {
            if (owned.getInt(i) == avatarId) {
                return true;
            }
        }
        return false;
    }

    private synchronized byte[] buyAvatar(Map<String, String> p) throws JSONException {
        String id = String.valueOf(p.get("avatarid"));
        JSONObject user = find("userid", p.get("userid"));
        if (user == null) {
            return common(4488, 0, "Sign in first", id);
        }
        JSONObject avatar = null;
        for (int i = 0; i < avatars.length(); i++) {
            if (String.valueOf(avatars.getJSONObject(i).getInt("id")).equals(id)) {
                avatar = avatars.getJSONObject(i);
            }
        }
        if (avatar == null) {
            return common(4488, -2, "No such avatar", id);
        }
        String message = "Avatar changed";
        if (avatar.getInt("type") != 0 && !owns(user, avatar.getInt("id"))) {
            int price = avatar.getInt("price");
            if (user.getInt("balance") < price) {
                return common(4488, -1, "Not enough coins", id);
            }
            user.put("balance", user.getInt("balance") - price);
            user.getJSONArray("owned").put(avatar.getInt("id"));
            message = "Bought " + avatar.getString("name");
        }
        user.put("avatar", avatar.getInt("id"));
        return common(4488, 1, message, id);
    }

    private synchronized byte[] gradeInfo(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < levels.length(); i++) {
            list.put(new JSONObject(levels.getJSONObject(i), new String[] {"name", "score"}));
        }
        return StandInServer.frame(20035, new JSONObject().put("guide", data.getString("guide"))
                .put("levels", list).toString());
    }

    /** The user's level number, 1 for the first. */
    private int level(JSONObject user) throws JSONException {
        int level = 0;
        while (level < levels.length() && levels.getJSONObject(level).getInt("score") <= user.getInt("score")) {
            level++;
        }
        return level;
    }

    private synchronized byte[] gradeDetail(Map<String, String> p) throws JSONException {
        JSONObject user = find("userid", p.get("userid"));
        if (user == null) {
            return StandInServer.frame(20034, "{\"score\": 0, \"levelscore\": 0, \"scoretonext\": 0}");
        }
        int level = level(user);
        int score = user.getInt("score");
        int start = levels.getJSONObject(level - 1).getInt("score");
        int next = level < levels.length() ? levels.getJSONObject(level).getInt("score") : score;
        List<String> reached = new ArrayList<>();
        for (int i = user.getInt("seenLevel"); i < level; i++) {
            reached.add("Reached " + levels.getJSONObject(i).getString("name") + ": "
                    + levels.getJSONObject(i).getInt("reward") + " coins reward");
        }
        user.put("seenLevel", level);
        JSONObject reply = new JSONObject().put("score", score)
                .put("levelscore", Math.max(next - start, 1)).put("scoretonext", next - score)
                .put("rewardcount", level - user.getInt("claimedLevel"))
                .put("rewardsdetail", String.join("; ", reached))
                .put("newlevel", reached.isEmpty() ? "" : levels.getJSONObject(level - 1).getString("name"));
        return StandInServer.frame(20034, reply.toString());
    }

    private synchronized byte[] claimRewards(Map<String, String> p) throws JSONException {
        JSONObject user = find("userid", p.get("userid"));
        if (user == null) {
            return common(4493, -1, "Sign in first", "");
        }
        int level = level(user);
        int coins = 0;
        for (int i = user.getInt("claimedLevel"); i < level; i++) {
            coins += levels.getJSONObject(i).getInt("reward");
        }
        if (level <= user.getInt("claimedLevel")) {
            return common(4493, 0, "No reward to claim", "");
        }
        user.put("claimedLevel", level).put("balance", user.getInt("balance") + coins);
        return common(4493, 1, "Claimed " + coins + " coins", "");
    }
}
