/*
 * Plain mutable holder pairing an HttpCookie with a separate expiry Date; the constructor and
 * setters store the references as given, with no checks, so either may be null.
 */
package com.tencent.ads.network;

import java.net.HttpCookie;
import java.util.Date;

public class CompatibleCookie {

	private HttpCookie cookie;
	private Date expiredTime;

	public CompatibleCookie(HttpCookie cookie, Date expiredTime) {
		this.cookie = cookie;
		this.expiredTime = expiredTime;
	}

	public void setCookie(HttpCookie cookie) {
		this.cookie = cookie;
	}

	public void setExpiredTime(Date expiredTime) {
		this.expiredTime = expiredTime;
	}

	public HttpCookie getCookie() {
		return cookie;
	}

	public Date getExpiredTime() {
		return expiredTime;
	}
}
