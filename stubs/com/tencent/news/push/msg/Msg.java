// Stand-in for the push library's message (com.tencent.news.push), which no registry serves: a push
// payload read from its JSON. The library's own fields are not used by the app; subclasses read
// their own keys and extras.
package com.tencent.news.push.msg;

import org.json.JSONObject;

import java.util.HashMap;

public class Msg {

    public void parseMsgJSON(JSONObject json) {
    }

    public HashMap<String, String> parseMsgExtrasJSON(JSONObject json) {
        return new HashMap<>();
    }

    /**
     * The value under the key as text, or null when the json or the key is missing.
     */
    public String getJSONRawString(String key, JSONObject json) {
        if (json == null || !json.has(key)) return null;
        return json.optString(key);
    }
}
