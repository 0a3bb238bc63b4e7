/*
 * Adapts the base download-assistant service to the TMAssistant open SDK. init stores the context
 * and initialises the SDK with its application context, start opens the SDK from that stored
 * context, and getConstValue maps the base class's integer parameter ids to the SDK's parameter
 * key strings. init must run before start, because start reads the context that init stores.
 */
package com.tencent.ads.download;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.ads.service.TMAssistantBase;
import com.tencent.ads.utility.SLog;
import com.tencent.tmassistantagentsdk.opensdk.TMAssistantSDKConst;
import com.tencent.tmassistantagentsdk.opensdk.TMAssistantSDKOpenSDKAPI;

public class TMAssistantService extends TMAssistantBase {
	
	@Override
	public void init(Context context) {
		setContext(context);
		// The SDK receives the application context here, while start later uses the stored context
		// itself.
		TMAssistantSDKOpenSDKAPI.initOpenSDKAPI(getContext().getApplicationContext());
	}

	@Override
	public boolean start(Bundle bundle) {
		// The stored context is cast to Activity, so init must have been given an Activity; any
		// other Context type makes this cast throw ClassCastException. No listener is passed to
		// the SDK.
		return TMAssistantSDKOpenSDKAPI.startToOpenSDK((Activity)(getContext()), bundle, null);
	}

	@Override
	public String getConstValue(int id) {
		
		String tmaConst = null;
		switch (id) {
			case PackageName:
				tmaConst = TMAssistantSDKConst.PARAM_TASK_PACKAGENAME;
				break;
				
			case VersionCode:
				tmaConst = TMAssistantSDKConst.PARAM_TASK_VERSIONCODE;
				break;
				
			case ChannelID:
				tmaConst = TMAssistantSDKConst.PARAM_CHANNELID;
				break;
				
			case Via:
				tmaConst = TMAssistantSDKConst.PARAM_VIA;
				break;
				
			case AutoDownload:
				tmaConst = TMAssistantSDKConst.PARAM_IS_AUTO_DOWNLOAD;
				break;
				
			case AutoInstall:
				tmaConst = TMAssistantSDKConst.PARAM_IS_AUTO_INSTALL;
				break;
				
			case TaskAppID:
				tmaConst = TMAssistantSDKConst.PARAM_TASK_APPID;
				break;
				
			case SNGAppID:
				tmaConst = TMAssistantSDKConst.PARAM_SNG_APPID;
				break;
				
			default:
				break;
		}
		
		// Ids matching none of the eight cases leave tmaConst null; they become an empty string
		// and are logged, so callers never receive null. For example, an unmapped id returns "".
		if (tmaConst == null) {
			tmaConst = "";
			
			SLog.v("TMAssistantService", "convert TMAssistantConst " + id + " fail.");
		}
		
		return tmaConst;
	}
}
