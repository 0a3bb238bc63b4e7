/*
 * Checks every IPlayLiveManager call before passing it to the wrapped PlayLiveManagerImp. A call
 * goes through only when DownloadFacade reports its library loaded, the wrapped object is non-null
 * and a successful init has set hasInit. init, deinit, appToBack, appToFront, setNetWorkState and
 * getProxyVersion also need the remote switch to be open, which holds when TVK_SDKMgr has no live
 * P2P bridge or the bridge reports enabled. A blocked call returns -1 from init, 0 or null from
 * other getters, or does nothing.
 */
package com.tencent.qqvideo.proxy.uniform.common;

import android.content.Context;

import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqvideo.proxy.uniform.api.IPlayLiveManager;
import com.tencent.qqvideo.proxy.uniform.api.IUtils;

public class PlayLiveManagerWrapper implements IPlayLiveManager {

	private PlayLiveManagerImp  proxy;

	/**
	 * Not synchronized; set from the init result and cleared by deinit.
	 */
	private boolean hasInit = false;

	public PlayLiveManagerWrapper( PlayLiveManagerImp proxy ) {
		this.proxy = proxy;
	}

	@Override
	public int init(Context appContext, String cacheDir) {
		if( hasInit ) {
			return 0;
		}
		if( checkSo() && checkRemoteSwitch() ) {
			int ret = proxy.init( appContext, cacheDir );
			// This has to be set before setPlatform below, because setPlatform goes through
			// checkInit; after a failed init the platform id is never forwarded.
			hasInit = ret >= 0;
			try {
				// If the platform id is not a valid integer, Integer.valueOf throws
				// NumberFormatException and the fixed default id is used.
				setPlatform(Integer.valueOf(PlayerStrategy.getPlatformId()));
			}catch(Exception e){
				//增加默认渠道
				setPlatform(Integer.valueOf("20303"));
			}
			return ret;
		} else {
			hasInit = false;
			return -1;
		}
	}

	@Override
	public void setUtils(IUtils utils) {
		// Utils given before a successful init are dropped, not kept for later.
		if( checkInit() ) {
			proxy.setUtils( utils );
		}
	}

	@Override
	public String buildPlayURLMP4(int playerHandle) {
		if( checkInit() ) {
			return proxy.buildPlayURLMP4( playerHandle );
		}
		return null;
	}

	@Override
	public void setCookie(String cookie) {
		if( checkInit() ) {
			proxy.setCookie( cookie );
		}
	}

	@Override
	public int startLivePlay(String platformId, String streamId, String p2pLiveParam, String userGuid) {
		if( checkInit() ) {
			return proxy.startLivePlay( platformId, streamId, p2pLiveParam, userGuid );
		}
		return 0;
	}

	@Override
	public void stopLivePlay(int playerHandle) {
		if( checkInit() ) {
			proxy.stopLivePlay( playerHandle );
		}
	}

	@Override
	public void deinit() {
		// With the remote switch closed, deinit is skipped and hasInit stays true.
		if( checkInit() && checkRemoteSwitch() ) {
			proxy.deinit();
			hasInit = false;
		}
	}

	@Override
	public void setIsVip(boolean isVip) {
		if( checkInit() ) {
			proxy.setIsVip( isVip );
		}
	}

	@Override
	public void appToBack() {
		if( checkInit() && checkRemoteSwitch()) {
			proxy.appToBack();
		}
	}

	@Override
	public void appToFront() {
		if( checkInit() && checkRemoteSwitch()) {
			proxy.appToFront();
		}
	}

	@Override
	public void setRemainTime(int remainTime, int hc) {
		if( checkInit() ) {
			proxy.setRemainTime( remainTime, hc );
		}
	}

	@Override
	public void setNetWorkState(int state) {
		if( checkInit() && checkRemoteSwitch() ) {
			proxy.setNetWorkState( state );
		}
	}

	@Override
	public String getProxyVersion() {
		if( checkInit() && checkRemoteSwitch() ) {
			return 	proxy.getProxyVersion();
		}
		return null;
	}

	@Override
	public String getPlayInfo(int playerHandle, String strKey) {
		if( checkInit() ) {
			return proxy.getPlayInfo( playerHandle, strKey );
		}
		return null;
	}

	@Override
	public void setPlatform(int platformId) {
		if( checkInit() ) {
			proxy.setPlatform( platformId );
		}
	}

	private boolean checkSo() {
		return DownloadFacade.isLoadSucess() && (proxy != null);
	}

	private boolean checkInit() {
		return checkSo() && hasInit;
	}

	private boolean checkRemoteSwitch() {
		return TVK_SDKMgr.liveP2PBridge == null || TVK_SDKMgr.liveP2PBridge.enable();
	}

}
