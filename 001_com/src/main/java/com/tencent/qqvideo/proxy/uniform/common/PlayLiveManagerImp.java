/*
 * Forwards each player-proxy call to the single DownloadFacade instance fetched in the
 * constructor. Byte-array results are turned into strings through Utils. Every call except
 * setUtils catches any Throwable, prints its stack trace and returns a fallback of -1, 0 or null.
 * The isInit flag keeps a second init from reaching the facade until deinit clears it, and only
 * init, deinit and setNetWorkState are synchronized.
 */
package com.tencent.qqvideo.proxy.uniform.common;

import android.content.Context;
import android.util.Log;

import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqvideo.proxy.uniform.api.IPlayLiveManager;
import com.tencent.qqvideo.proxy.uniform.api.IUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayLiveManagerImp implements IPlayLiveManager {

	private static String TAG					= "TV_Httpproxy";
	private static String FILE_NAME				= "PlayLiveManagerImp";
	/**
	 * Fetched once from DownloadFacade.instance() in the constructor; every later call goes
	 * through this reference.
	 */
	private DownloadFacade proxy			= null;					
	/**
	 * Set only when the facade's init returns a non-negative code and cleared by deinit; both
	 * writes happen inside synchronized methods.
	 */
	private boolean isInit 				= false;

	public PlayLiveManagerImp()
	{
		proxy	= DownloadFacade.instance();
	}

	@Override
	public synchronized int init(Context appContext, String cacheDir)
	{
		try {
			if (!isInit) {
				// The cache directory is passed as both of the first two arguments. A negative
				// return leaves isInit false, so a later init call tries the facade again.
				int ret = proxy.init(cacheDir, cacheDir, "", null);
				if( ret >= 0 )
					isInit = true;
				return ret;
			} else {
				Log.d(TAG, "already init return");
				// A repeat call reports success without calling the facade again.
				return 0;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Reached only when the facade call threw.
		return -1;
	}

	@Override
	public void setUtils(IUtils utils) {
		Utils.setUtils(utils);
	}

	@Override
	public String buildPlayURLMP4(int playerHandle) {
		try {
			byte[] ret = proxy.buildPlayURLMP4(playerHandle, false);
			// If the facade call throws, null is returned instead of a string.
			return Utils.byteArrayToString(ret);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setCookie(String cookie) {
		try {
			proxy.setCookie(cookie);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public int startLivePlay(String platformId, String streamId,
			String p2pLiveParam, String userGuid) {
		try {
			// The fixed value 999 goes in as the fourth argument; a throw makes this method return
			// 0.
			return proxy.startLivePlay(platformId,
					streamId, p2pLiveParam, 999, userGuid);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void stopLivePlay(int playerHandle) {
		try {
			proxy.stopLivePlay(playerHandle);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void deinit() {
		try {
			proxy.deinit();
			// Cleared only after the facade's deinit returns, so a throw there leaves isInit true
			// and init keeps short-circuiting.
			isInit =false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setIsVip(boolean isVip) {
		try {
			final String key_isVip	= "qq_is_vip";
			Map<String, Object> mapData	= new HashMap<String, Object>();
			// The flag is sent as the integer 1 or 0 under a single key in a one-entry map.
			if ( isVip ) {
				mapData.put(key_isVip, 1);
			} else {
				mapData.put(key_isVip, 0);
			}
			proxy.setUserData(mapData);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void appToBack() {
		try {
			proxy.pushEvent(13);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void appToFront() {
		try {
			proxy.pushEvent(14);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setRemainTime(int remainTime, int hc) {
		try {
			proxy.setRemainTime(remainTime, hc);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public synchronized void setNetWorkState(int state) {
		try {
			// State 2 pushes event 10 and state 1 pushes event 9; any other value sends nothing.
			if (2 == state) {
				proxy.pushEvent(10);
			} else if (1 == state) {
				proxy.pushEvent(9);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getProxyVersion() {
		try {
			return proxy.getVersion();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public String getPlayInfo(int playerHandle, String strKey) {
		try {
			byte[] ret = proxy.getPlayInfo(playerHandle, strKey);
			return Utils.byteArrayToString(ret);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setPlatform(int platformId) {
		try {
			// Sent as integer user data under the key "platform".
			proxy.setUserDataInt("platform", platformId);
		} catch (Throwable e) {
			e.printStackTrace();
		}		
	}

}
