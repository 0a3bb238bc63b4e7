/*
 * Chooses the ProxyApi that will fetch video info: either the proxy implementation from
 * ProxyApiFactory or a CgiVideoInfoProvider. The choice depends on the play type, the global
 * use_proxy switch, the video's DRM flag and a retry count read from cloud config.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.httpproxy.api.ProxyApi;
import com.tencent.httpproxy.api.ProxyApiFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.AppContextHolder;
import com.tencent.qqlive.mediaplayer.config.CloudConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.ParseUtils;
import com.tencent.qqlive.mediaplayer.vodcgi.CgiVideoInfoProvider;

public class VodProviderFactory {

	
	/**
	 * 产生一个默认的网络请求接口provider
	 */
	public static ProxyApi createDefaultProvider(){
		return new CgiVideoInfoProvider();
	}
	/**
	 * When the factory returns null this falls back to CgiVideoInfoProvider, so it never returns
	 * null.
	 */
	private static  ProxyApi createProxyProvider(){
		ProxyApi api = ProxyApiFactory.createProxyApi();
		if(api == null)
			return new CgiVideoInfoProvider();
		return api;
	}
	
	public static ProxyApi createProvider(TVK_PlayerVideoInfo videoInfo, String proxyAddr) {
		ProxyApi api=null;
		// Play type 8 always goes to the proxy, whatever use_proxy says.
		if (8 == videoInfo
				.getPlayType()) {
			api = createProxyProvider();
		} else if (MediaPlayerConfig.PlayerConfig.use_proxy) {
			// A DRM video makes createProvider return null when use_proxy is on, so callers must
			// handle a null provider.
			if (videoInfo != null && videoInfo.isDrm() == true) {
				api = null;
			} else {
				if (PlayerStrategy.useNewStrategy) {
					String proxyTryTimesStr = CloudConfig.getConfigValue(
							AppContextHolder.getContext(), "proxy_retry_times");
					// A missing or unparseable config value is parsed with 0 as the fallback.
					int proxyTryTimes = ParseUtils.parseInt(proxyTryTimesStr, 0);
					Logger.log("GetVodUrlFactory", 0, 40, "MediaPlayermgr",
							"proxyTimes = " + proxyTryTimes);
					Logger.log("GetVodUrlFactory", 0, 40, "MediaPlayermgr",
							"MediaPlayerConfig.PlayerConfig.use_proxy_max_retry = "
									+ MediaPlayerConfig.PlayerConfig.use_proxy_max_retry);
					// If use_proxy_max_retry is 2, a configured count of 3 selects the CGI
					// provider, while a count of 2 still uses the proxy.
					if (proxyTryTimes > MediaPlayerConfig.PlayerConfig.use_proxy_max_retry) {
						api = new CgiVideoInfoProvider();
					} else {
						api = createProxyProvider();
					}
				} else {
					api = createProxyProvider();
				}
			}
		} else {
			api = new CgiVideoInfoProvider();
		}
		return api;
	}
}
