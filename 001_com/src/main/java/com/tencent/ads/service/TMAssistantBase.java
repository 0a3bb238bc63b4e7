/*
 * Provides one shared downloader helper. When AdDownloader reports a user downloader SDK, the
 * instance is a subclass loaded by class name. Otherwise it is this base class, whose init does
 * nothing, start returns false and getConstValue returns an empty string.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.os.Bundle;

import com.tencent.ads.utility.Utils;

public class TMAssistantBase {

    /**
     * Static, so setContext on any instance changes the context that every instance returns.
     */
    private static Context context;
    private static TMAssistantBase instance;

    /**
     * 获取TMAssistantBase实例
     * 
     * @return TMAssistantBase实例
     */
    public static synchronized TMAssistantBase getInstance() {
        if (instance == null) {
            if (AdDownloader.getUserDownloaderSDK()) {
                try {
                    // If loading fails, instance stays null, so the next call tries the load
                    // again.
                    instance = (TMAssistantBase) Class.forName("com.tencent.ads.download.TMAssistantService").newInstance();
                } catch (Exception e) {
                    Utils.unignoreableException("TMAssistantService create failed!", e);
                }
            } else {
                instance = new TMAssistantBase();
            }
        }
        return instance; 
    }
    
    public void setContext(Context con) {
        context = con;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context con) {
        
    }
    
    public boolean start(Bundle params) {
        return false;
    }
    
    public String getConstValue(int tagName) {
        return "";
    }

    /**
     * Tag values passed to getConstValue.
     */
    public static final int PackageName = 1,VersionCode = 2,ChannelID = 3,Via = 4,AutoDownload = 5,AutoInstall = 6,TaskAppID = 7,SNGAppID = 8;
}
