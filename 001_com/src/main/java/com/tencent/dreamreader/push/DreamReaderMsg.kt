/*
 * Parses push message JSON. After the base Msg parsing, a non-empty "bg" value updates the app
 * badge when PushConfig's enableBadger is the string "1". The extras are turned into a string map.
 */
package com.tencent.dreamreader.push

import com.tencent.news.push.config.PushConfig
import com.tencent.news.push.msg.Msg
import org.json.JSONObject
import java.io.Serializable

/**
 * 推送消息体
 */
class DreamReaderMsg : Msg(), Serializable {
    override fun parseMsgJSON(json: JSONObject?) {
        super.parseMsgJSON(json)

        // badge
        val badger = getJSONRawString("bg", json)
        // Both conditions must hold: a missing or empty value, or any enableBadger other than "1",
        // leaves the badge untouched.
        if (!badger.isNullOrEmpty() && PushConfig.getInstance().enableBadger == "1") {
            PushManager.updateBadge(badger!!)
        }
    }

    override fun parseMsgExtrasJSON(json: JSONObject?): HashMap<String, String> {
        val stringStringHashMap = HashMap<String, String>()
        // A null json gives an empty map with no key_schema_from entry.
        if (json == null) return stringStringHashMap

        // This is put before the try, so it is kept even if reading p, at or v throws and leaves
        // the later keys unset.
        stringStringHashMap.put("key_schema_from", "push")

        try {
            stringStringHashMap.put("key_page_type", getJSONRawString("p", json))
            stringStringHashMap.put("article_type", getJSONRawString("at", json))
            stringStringHashMap.put("voice_id", getJSONRawString("v", json))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stringStringHashMap
    }
}
