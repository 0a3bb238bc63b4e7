/*
 * Lazily creates one shared client from HttpClientFactory; both methods lock the holder.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHolder {

	private DefaultHttpClient client;

	public synchronized DefaultHttpClient getClient() {
		if (client == null) {
			client = HttpClientFactory.createHttpClient();
		}
		return client;
	}

	/**
	 * Shuts down pooled connections first, so the next getClient builds a fresh client.
	 */
	public synchronized void resetClient() {
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
		client = null;
	}
}
