/*
 * Holds the per-page data of a web detail page: URL and image lists, parameter, image and icon
 * maps, and caches. Each getter creates its container on first call and returns that same instance
 * afterwards. Callers therefore share one mutable collection per kind, filling it in one place and
 * reading it in another, rather than receiving copies.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage;

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailParams;
import com.tencent.dreamreader.pojo.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理webpage可能用到的数据
 */
public class PageState {
    private DetailParams dataModule;
    /**
     * Starts as an empty string rather than null, so callers can use it before a URL is assigned.
     */
    public String pageUrl = "";

    public PageState(DetailParams dataModule) {
        this.dataModule = dataModule;
    }

    /**
     * Only videoCoverCache and dataCache are concurrent maps. The other containers are plain
     * collections, and the lazy creation in every getter is not synchronized.
     */
    private ConcurrentHashMap<String, String> videoCoverCache;
    private HashMap<String, String> paramMap;
    private HashMap<String, Image> imageMap;
    private HashMap<String, Object> iconMap;
    private ArrayList<String> urlList;
    private ConcurrentHashMap<String, Object> dataCache;
    private ArrayList<String> gifUrlList;
    private ArrayList<String> imageDescList;

    private ArrayList<Integer> origSizeList;
    private ArrayList<String> origUrlList;
    private ArrayList<String> compressUrlList;


    /**
     * This getter and all those below follow the same pattern: create on first call, then return
     * the same object, so changes made through any caller are visible to all.
     */
    public ConcurrentHashMap<String, String> getVideoCoverCache() {
        if (videoCoverCache == null) {
            videoCoverCache = new ConcurrentHashMap<String, String>();
        }
        return videoCoverCache;
    }

    public HashMap<String, String> getParamMap() {
        if (paramMap == null) {
            // Built as a LinkedHashMap, although the declared type is HashMap, so iterating the
            // parameters follows insertion order.
            paramMap = new LinkedHashMap<String, String>();
        }
        return paramMap;
    }

    public HashMap<String, Image> getImageMap() {
        if (imageMap == null) {
            imageMap = new HashMap<String, Image>();
        }
        return imageMap;
    }

    public HashMap<String, Object> getIconMap() {
        if (iconMap == null) {
            iconMap = new HashMap<String, Object>();
        }
        return iconMap;
    }

    public ArrayList<String> getUrlList() {
        if (urlList == null) {
            urlList = new ArrayList<String>();
        }
        return urlList;
    }

    public ConcurrentHashMap<String, Object> getDataCache() {
        if (dataCache == null) {
            dataCache = new ConcurrentHashMap<String, Object>();
        }
        return dataCache;
    }

    public ArrayList<String> getGifUrlList() {
        if (gifUrlList == null) {
            gifUrlList = new ArrayList<String>();
        }
        return gifUrlList;
    }

    public ArrayList<String> getImageDescList() {
        if (imageDescList == null) {
            imageDescList = new ArrayList<String>();
        }
        return imageDescList;
    }

    public ArrayList<Integer> getOrigSizeList() {
        if (origSizeList == null) {
            origSizeList = new ArrayList<Integer>();
        }
        return origSizeList;
    }

    public ArrayList<String> getOrigUrlList() {
        if (origUrlList == null) {
            origUrlList = new ArrayList<String>();
        }
        return origUrlList;
    }

    public ArrayList<String> getCompressUrlList() {
        if (compressUrlList == null) {
            compressUrlList = new ArrayList<String>();
        }
        return compressUrlList;
    }

}
