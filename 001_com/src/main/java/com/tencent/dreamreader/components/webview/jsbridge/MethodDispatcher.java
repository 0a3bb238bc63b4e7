/*
 * Turns a JSON call message from a page into a reflective call on one target object. dispatch
 * reads method, types, args and instanceName, builds parallel arrays of Java types and values, and
 * looks up a public method with exactly that signature. It then invokes it and returns a code 200
 * envelope with the result, or hands the result to a JsCallback when a function argument was
 * given. A parse error, a missing method or an exception thrown by the invoked method comes back
 * as code 500 and is passed to onCallError.
 */
package com.tencent.dreamreader.components.webview.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.dreamreader.components.webview.jsapi.JsApiBridge;
import com.tencent.news.utils.format.Md5Utils;

/**
 * Javascript 调用 Native 方法封装类
 */
public class MethodDispatcher {

	protected Object target;

	public MethodDispatcher(Object target) {
		this.target = target;
	}
	
	public String dispatch(WebView view, String message, String url) {
		if (TextUtils.isEmpty(message)) {
			onCallError(message, url, "call data empty");
			return toResponseJson(500, "call data empty");
		}

		try {
			JSONObject jo = new JSONObject(message);

			String methodName = jo.getString("method");

			JSONArray paramTypes = jo.getJSONArray("types");
			JSONArray paramValues = jo.getJSONArray("args");
			String instanceName = jo.getString("instanceName");

			JsCallback jsCallback = null;
			// The types array alone sets the count of parameters, so args needs at least as many
			// entries or a getter throws and the call ends as 500. An unrecognised type leaves its
			// slot null, which matches no declared parameter.
			int paramCount = paramTypes.length();// 参数个数

			Class<?>[] javaTypes = new Class<?>[paramTypes.length()];
			Object[] paramObjs = new Object[paramCount];

			for (int i = 0; i < paramCount; i++) {
				String jsParamType = paramTypes.optString(i);

				if ("string".equals(jsParamType)) {
					// 参数为 String 类型
					javaTypes[i] = String.class;
					paramObjs[i] = (paramValues.isNull(i)) ? null : paramValues
							.getString(i);
				} else if ("number".equals(jsParamType)) {
					// 参数为 int 类型
					javaTypes[i] = Integer.TYPE;
					paramObjs[i] = paramValues.getInt(i);
				} else if ("boolean".equals(jsParamType)) {// 参数为boolean类型
					javaTypes[i] = Boolean.TYPE;
					paramObjs[i] = paramValues.getBoolean(i);
				} else if ("object".equals(jsParamType)) {// 参数为JSONObject类型
					paramObjs[i] = (paramValues.isNull(i)) ? null : paramValues
							.getString(i);
					if (paramObjs[i] != null) {
						paramObjs[i] = new JSONObject((String) paramObjs[i]);

					}
					javaTypes[i] = JSONObject.class;
				} else if ("function".equals(jsParamType)) {// 参数为js function
															// 类型
					jsCallback = new JsCallback(view, instanceName,
							paramValues.getInt(i));
					javaTypes[i] = JsCallback.class;
					paramObjs[i] = jsCallback;
				}
			}
			Object result = null;
			// The target is given an MD5 of instanceName, not the raw name.
			if (target instanceof JsApiBridge) {
				((JsApiBridge) target).setInstanceName(Md5Utils
						.md5(instanceName));
			}

			Method method = target.getClass().getMethod(methodName, javaTypes);
			// Pages reach only the methods made for them, as through addJavascriptInterface.
			if (!method.isAnnotationPresent(JavascriptInterface.class)) {
				throw new NoSuchMethodException(methodName);
			}
			result = method.invoke(target, paramObjs);

			// With a callback the result goes back through loadUrl and the direct reply is null.
			if (jsCallback != null) {
				jsCallback.sendResult(result);
				return null;
			}

			return toResponseJson(200, result);
			

		} catch (Exception e) {
			String errMsg;
			// Reflection wraps an exception thrown inside the invoked method in
			// InvocationTargetException, so its cause carries the useful message.
			if (e.getCause() != null) {
				errMsg = "method execute error:" + e.getCause().getMessage();
			} else {
				errMsg = "method execute error:" + e.getMessage();
			}
			onCallError(message, url, errMsg);
			return toResponseJson(500, errMsg);
		}
	}
	

	/**
	 * 转换为java -> js 返回的json格式字符串
	 */
	protected String toResponseJson(int code, Object result) {
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("code", code);
		data.put("result", result);
		return gson.toJson(data);
	}

	/**
	 * An empty hook that subclasses can override to observe failed calls. It gets the raw message,
	 * the page URL and the same text put in the 500 reply.
	 */
	protected void onCallError(String message, String url, String errorMsg) {

	}

}
