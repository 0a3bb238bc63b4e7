/*
 * Holds the persisted mock settings: repository prefix, mock mode, CGI list and history list, in a
 * subclass of JsonCacheObject. Each setter, add and successful remove calls MockDataManager.save
 * right after changing state, so callers need no separate save. The list getters create their
 * lists on first use and so never return null.
 */
package com.tencent.dreamreader.debug.mock;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.common.cache.JsonCacheObject;
import com.tencent.news.utils.AppUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class MockDataObj extends JsonCacheObject {

    private static final String DEFAULT_PREFIX = "81/";

    private String mockPrefix;
    /**
     * 0 means off; any other value is the view id of the radio button chosen in DebugMockActivity.
     */
    private int mockMode;

    private List<String> cgiList;
    private List<String> historyList;

    public MockDataObj() {
        this.mockPrefix = DEFAULT_PREFIX;
        this.mockMode = 0;
    }

    public String getMockPrefix() {
        return Md5Utils.nullToEmpty(mockPrefix);
    }

    public void setMockPrefix(String mockPrefix) {
        this.mockPrefix = mockPrefix;
        MockDataManager.getInstance().save(this);
    }

    public int getMockMode() {
        return mockMode;
    }

    public void setMockMode(int mockMode) {
        this.mockMode = mockMode;
        MockDataManager.getInstance().save(this);
    }

    public boolean enableSdCardMock(){
        // Both mock checks are false outside debug builds, whatever mode is stored.
        return AppUtils.isDebug() && getMockMode() == R.id.mock_radio_btn_sd;
    }

    public boolean enableCgiMock(){
        return AppUtils.isDebug() && getMockMode() == R.id.mock_radio_btn_cgi;
    }

    public List<String> getCgiList() {
        if(cgiList == null){
            cgiList = new ArrayList<>();
        }
        return cgiList;
    }

    public List<String> getHistoryList() {
        if(historyList == null){
            historyList = new ArrayList<>();
        }
        return historyList;
    }

    public boolean matchCgi(String cgi){
        return getCgiList().contains(cgi);
    }

    /**
     * Trims the input, ignores empty names and duplicates, and inserts new names at index 0 so the
     * newest comes first. For example, adding " a " to [b] gives [a, b]; adding "a" again changes
     * nothing and skips the save. Returns the same list object the object keeps.
     */
    public List<String> addCgi(String cgiString){
        String cgi = Md5Utils.nullToEmpty(cgiString).trim();
        List<String> cgiList = getCgiList();
        if(!Md5Utils.isEmpty(cgi) && !cgiList.contains(cgi)){
            cgiList.add(0, cgi);
            MockDataManager.getInstance().save(this);
        }
        return cgiList;
    }

    /**
     * Follows the same rules as addCgi, applied to the history list.
     */
    public List<String> addHistory(String cgiString){
        String cgi = Md5Utils.nullToEmpty(cgiString).trim();
        List<String> historyList = getHistoryList();
        if(!Md5Utils.isEmpty(cgi) && !historyList.contains(cgi)){
            historyList.add(0, cgi);
            MockDataManager.getInstance().save(this);
        }
        return historyList;
    }

    /**
     * Removes the trimmed name if present and saves only when something was removed; returns
     * whether it was removed.
     */
    public boolean removeCgi(String cgiString){
        String cgi = Md5Utils.nullToEmpty(cgiString).trim();
        boolean removed = getCgiList().remove(cgi);
        if(removed){
            MockDataManager.getInstance().save(this);
        }
        return removed;
    }

    public boolean removeHistory(String cgiString){
        String cgi = Md5Utils.nullToEmpty(cgiString).trim();
        boolean removed = getHistoryList().remove(cgi);
        if(removed){
            MockDataManager.getInstance().save(this);
        }
        return removed;
    }

    /**
     * Saves the current state as it is, for example after code has changed a list returned by a
     * getter.
     */
    public void update(){
        MockDataManager.getInstance().save(this);
    }

}
