/*
 * Reads a named string from a JSONObject, giving null when the key is missing, holds JSON null, or
 * reading throws JSONException.
 */
package com.tencent.news.push.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	JSON工具类
 */
public final class JsonUtil {
	public static String optString(String name, JSONObject jsonObject) {
		try {
			if (jsonObject.has(name) && !jsonObject.isNull(name))
				return jsonObject.getString(name);
			else
		        return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
