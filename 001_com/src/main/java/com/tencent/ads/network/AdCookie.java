/*
 * Keeps one shared AdCookie holding a login cookie string and a set of uppercased host/path
 * prefixes, and returns the parsed login cookies only for request URLs that start with one of
 * those prefixes. It also lazily builds one static CookieManager over a PersistentCookieStore that
 * accepts all cookies, and installs it as the default CookieHandler; saveCookie does nothing until
 * getCookieManager or initCookie has created it.
 */
package com.tencent.ads.network;

import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AdCookie {

	private Vector<String> cookieUrls = new Vector<String>();
	private String loginCookie;
	private static CookieManager cookieManager;
	private static AdCookie instance = new AdCookie();

	private AdCookie() {
	}

	public static AdCookie getInstance() {
		return instance;
	}

	public void addCookieUrl(String url) {
		if (TextUtils.isEmpty(url))
			return;
		String tempUrl = url.toUpperCase();
		if (Utils.isHttpUrl(tempUrl)) {
			int index = tempUrl.indexOf("://");
			if (index < 0) {
				return;
			}
			tempUrl = tempUrl.substring(index + 3).toUpperCase();
		}
		if (TextUtils.isEmpty(tempUrl))
			return;
		if (!cookieUrls.contains(tempUrl)) {
			cookieUrls.add(tempUrl);
		}
	}

	public void setLoginCookie(String cookie) {
		this.loginCookie = cookie;
	}

	public CookieManager getCookieManager() {
		initCookie();
		return cookieManager;
	}

	/**
	 * Synchronized so concurrent callers create only one manager; the default handler is reset on
	 * every call.
	 */
	public synchronized void initCookie() {
		if (cookieManager == null) {
			cookieManager = new CookieManager(new PersistentCookieStore(),
					CookiePolicy.ACCEPT_ALL);
		}
		CookieHandler.setDefault(cookieManager);
	}

	public void saveCookie() {
		if (cookieManager == null)
			return;
		try {
			PersistentCookieStore cookieStore = (PersistentCookieStore) cookieManager
					.getCookieStore();
			if (cookieStore != null)
				cookieStore.persistentCookies();
		} catch (Throwable e) {
		}
	}

	public List<HttpCookie> getLoginCookie(String url) {
		if (!Utils.isHttpUrl(url)) {
			return null;
		}
		String cookie = loginCookie;
		if (TextUtils.isEmpty(cookie) || cookieUrls.isEmpty())
			return null;
		int index = url.indexOf("://");
		if (index < 0) {
			return null;
		}
		url = url.substring(index + 3).toUpperCase();
		boolean useLoginCookie = false;
		// Locking the Vector keeps a concurrent addCookieUrl from breaking this iteration.
		synchronized (cookieUrls) {
			for (String cookieUrl : cookieUrls) {
				if (!TextUtils.isEmpty(cookieUrl) && url.startsWith(cookieUrl)) {
					useLoginCookie = true;
					break;
				}
			}
		}
		if (!useLoginCookie) {
			return null;
		}
		try {
			List<HttpCookie> cookies = new ArrayList<HttpCookie>();
			// Each ";"-separated piece is parsed on its own and pieces that fail are skipped, so
			// the result can be an empty list.
			String[] cookieArr = cookie.split(";");
			for (String cookieStr : cookieArr) {
				if (!TextUtils.isEmpty(cookieStr)) {
					try {
						List<HttpCookie> cookieList = HttpCookie
								.parse(cookieStr);
						if (cookieList != null)
							cookies.addAll(cookieList);
					} catch (Throwable e) {
					}
				}
			}
			return cookies;
		} catch (Throwable e) {

		}
		return null;
	}

}
