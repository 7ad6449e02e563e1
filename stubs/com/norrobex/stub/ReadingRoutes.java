package com.norrobex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in for the app server's reading statistics (funid 4557, JSON). It keeps each user's
 * reading sessions (the "reading" section of stubs/data/standin.json, by the app's user ids) and
 * works out the statistics of the user the request names ("userid"): books read and finished,
 * reviews, reading time, reading days, the share of each of the top five categories, minutes per
 * hour of the day, the favourite hour, the share of other readers with less reading time, and the
 * time of the newest session. Reply: {"win", "readcount", "readed", "review", "readtime",
 * "timeunit" ("h", or "min" under an hour), "readday", "categories": {"c1".."c5": {"name", "value"
 * (percent)}}, "lovetime" ("21:00"), "hours" (24 minute counts), "updatetime" (yyyyMMddHHmmss)}; an
 * unknown user gets zeros and empty texts.
 */
public class ReadingRoutes {

    private static JSONObject users;

    public static void register(StandInServer s) {
        users = StandInServer.loadData("reading").optJSONObject("users");
        s.on(4557, ReadingRoutes::stats);
    }

    /** Records a reading session of userId (what the reader app reports; only tests call it). */
    public static synchronized void addSession(String userId, String book, String category, String start, int minutes)
            throws JSONException {
        users.getJSONObject(userId).getJSONArray("sessions").put(new JSONObject()
                .put("book", book).put("category", category).put("start", start).put("minutes", minutes));
    }

    private static synchronized byte[] stats(Map<String, String> params) throws JSONException {
        JSONObject user = users.optJSONObject(params.getOrDefault("userid", ""));
        JSONArray sessions = user == null ? new JSONArray() : user.getJSONArray("sessions");
        int total = 0;
        int[] hours = new int[24];
        Set<String> books = new HashSet<>();
        Set<String> days = new HashSet<>();
        Map<String, Integer> categoryMinutes = new LinkedHashMap<>();
        String newest = "";
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject s = sessions.getJSONObject(i);
            int minutes = s.getInt("minutes");
            String start = s.getString("start");
            total += minutes;
            hours[Integer.parseInt(start.substring(8, 10))] += minutes;
            books.add(s.getString("book"));
            days.add(start.substring(0, 8));
            categoryMinutes.merge(s.getString("category"), minutes, Integer::sum);
            if (start.compareTo(newest) > 0) {
                newest = start;
            }
        }

        List<Map.Entry<String, Integer>> top = new ArrayList<>(categoryMinutes.entrySet());
        top.sort((a, b) -> b.getValue() - a.getValue());
        JSONObject categories = new JSONObject();
        for (int i = 0; i < top.size() && i < 5; i++) {
            categories.put("c" + (i + 1), new JSONObject().put("name", top.get(i).getKey())
                    .put("value", top.get(i).getValue() * 100 / total));
        }
        int loveHour = -1;
        for (int h = 0; h < 24; h++) {
            if (hours[h] > 0 && (loveHour < 0 || hours[h] > hours[loveHour])) {
                loveHour = h;
            }
        }
        int others = 0;
        int behind = 0;
        for (String id : users.keySet()) {
            if (user != users.getJSONObject(id)) {
                others++;
                if (totalMinutes(users.getJSONObject(id)) < total) {
                    behind++;
                }
            }
        }

        JSONObject reply = new JSONObject()
                .put("win", others == 0 ? 0 : behind * 100 / others)
                .put("readcount", books.size())
                .put("readed", user == null ? 0 : user.getJSONArray("finished").length())
                .put("review", user == null ? 0 : user.getInt("reviews"))
                .put("readtime", total >= 60 ? total / 60 : total)
                .put("timeunit", total >= 60 ? "h" : "min")
                .put("readday", days.size())
                .put("categories", categories)
                .put("lovetime", loveHour < 0 ? "" : loveHour + ":00")
                .put("hours", new JSONArray(hours))
                .put("updatetime", newest);
        return StandInServer.text(reply.toString());
    }

    private static int totalMinutes(JSONObject user) throws JSONException {
        JSONArray sessions = user.getJSONArray("sessions");
        int total = 0;
        for (int i = 0; i < sessions.length(); i++) {
            total += sessions.getJSONObject(i).getInt("minutes");
        }
        return total;
    }
}
