/*
 * Parses the whole reply once in the constructor, so malformed text fails there with JSONException
 * and not in a getter; the getters only look up keys.
 */
package com.obletec.sdk.httpservice.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object reply of the content server. The getters answer null, 0 or false for a missing key.
 */
public class JsonResponse
{
    protected String jsonStr;

    private final JSONObject json;

    public JsonResponse(String jsonStr) throws JSONException
    {
        this.jsonStr = jsonStr;
        json = new JSONObject(jsonStr);
    }

    public String getString(String key)
    {
        // isNull is true for a missing key and for a JSON null, so both give null; any other value
        // comes back as text, e.g. 5 as "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    public int getInt(String key)
    {
        // A missing or non-numeric value gives 0, so a real 0 can't be told from absent.
        return json.optInt(key);
    }

    public boolean getBoolean(String key)
    {
        return json.optBoolean(key);
    }

    public JSONArray getJsonArray(String key)
    {
        return json.optJSONArray(key);
    }

    public JSONObject getJsonObject(String key)
    {
        return json.optJSONObject(key);
    }
}
