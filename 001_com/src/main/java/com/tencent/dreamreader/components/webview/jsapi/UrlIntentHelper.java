/*
 * Routes non-web URLs coming from the WebView into Android intents. openUrl declines empty and
 * http-prefixed URLs. It sends tel, mailto, sms and smsto links to dial or compose screens through
 * openContactIntent and getIntentAction, and opens schemes on the remote whitelist with a view
 * intent. Launches go through the Application instance with FLAG_ACTIVITY_NEW_TASK, and a failed
 * launch is still reported as handled.
 */
package com.tencent.dreamreader.components.webview.jsapi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.system.Application;

import java.util.Locale;

public class UrlIntentHelper {
	
    /**
     * Returns false only for empty or http-prefixed input, which includes https because the test
     * is a case-insensitive prefix. It returns true for contact links and whitelisted schemes, and
     * also for any other scheme, which then launches nothing.
     */
    public static boolean openUrl(String url, String jumpTxt)
    {
        if (TextUtils.isEmpty(url)) return false;
        if (url.toLowerCase(Locale.US).startsWith("http")) return false;
        if (openContactIntent(url)) return true;
        else if(isConfiguredScheme(url)) return startViewIntent(url, "");
        else return true;

    }
    
	private static boolean isConfiguredScheme(String url) {
		for (String scheme : RemoteConfigHelper.Companion.getInstance().getWhiteList()) {
			if (url.startsWith(scheme)) {
				return true;
			}
		}
		return false;
	}
    /**
     * Returns true whether or not an activity started; a thrown exception only leads to posting an
     * empty runnable. A null or empty url skips the launch.
     */
    public static boolean startViewIntent(final String url, String jumpTxt) {
        if (url != null && url.length() > 0) {

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Application.getInstance().startActivity(intent);
            } catch (Exception e) {
                Application.getInstance().post(new Runnable() {

					@Override
					public void run() {
					}
				});
                return true;
            }
        }
        return true;
    }
    
    /**
     * The prefix test runs on a lowercased copy, so TEL:123 qualifies, while the intent carries
     * the parsed URI with its scheme normalised to lower case. Once a contact link is recognised
     * the result is true even if startActivity throws.
     */
    public static boolean openContactIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String lowerUrl = url.toLowerCase(Locale.US);

        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final String SMSTO_PREFIX = "smsto";
        final String SMS_PREFIX = "sms";
        final String MAILTO_PREFIX = "mailto";
        final String TEL_PREFIX = "tel";
        Uri uri = Uri.parse(url).normalizeScheme();
        if(lowerUrl.startsWith(TEL_PREFIX + ":") || lowerUrl.startsWith(MAILTO_PREFIX + ":")
        		|| lowerUrl.startsWith(SMS_PREFIX + ":") || lowerUrl.startsWith(SMSTO_PREFIX + ":")) {
        	 try {
        		 intent.setData(uri);
        		 intent.setAction(getIntentAction(lowerUrl));
        		 Application.getInstance().startActivity(intent);
        		 return true;
        	 }catch(Throwable e){
        		 return true;
        	 }
        }
        
        return false;
    }
    
    /**
     * Expects an already lowercased URL, as openContactIntent passes; mixed-case input falls
     * through to an empty action. tel maps to ACTION_DIAL, which opens the dialer without placing
     * the call, and mailto, sms and smsto map to ACTION_SENDTO.
     */
    public static String getIntentAction(String url) {
    	if (TextUtils.isEmpty(url)) {
    		return "";
    	}
        final String TEL_PREFIX = "tel";
        final String MAILTO_PREFIX = "mailto";
        final String SMS_PREFIX = "sms";
        final String SMSTO_PREFIX = "smsto";
    	if(url.startsWith(TEL_PREFIX + ":")) {
    		return Intent.ACTION_DIAL;
    	} 
    	if(url.startsWith(MAILTO_PREFIX + ":")) {
    		return Intent.ACTION_SENDTO;
    	} 
    	if (url.startsWith(SMS_PREFIX + ":") || url.startsWith(SMSTO_PREFIX + ":")) {
    		return Intent.ACTION_SENDTO;
    	}
    	return "";
    }
    
    /**
     * Unlike openContactIntent this test is case-sensitive, so TEL:1 returns false here.
     */
    public static boolean isContactScheme(String url) {
    	if (TextUtils.isEmpty(url)) {
    		return false;
    	}
        final String TEL_PREFIX = "tel";
        final String MAILTO_PREFIX = "mailto";
        final String SMS_PREFIX = "sms";
        final String SMSTO_PREFIX = "smsto";
    	return url.startsWith(TEL_PREFIX + ":") || url.startsWith(MAILTO_PREFIX + ":") || url.startsWith(SMS_PREFIX + ":") ||url.startsWith(SMSTO_PREFIX + ":");
    }

}
