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
    /**
     * Each getter creates its container on first call and returns that same instance afterwards.
     * Callers never get null and change the returned container directly.
     */
    private DetailParams dataModule;
    public String pageUrl = "";

    public PageState(DetailParams dataModule) {
        this.dataModule = dataModule;
    }

    /**
     * Only htmlCache and dataCache are concurrent maps. The other containers are plain
     * collections, and the lazy creation in every getter is not synchronized.
     */
    private ConcurrentHashMap<String, String> htmlCache;
    private HashMap<String, String> paramMap;
    private HashMap<String, Image> imageMap;
    private HashMap<String, Object> extraMap;
    private ArrayList<String> urlList;
    private ConcurrentHashMap<String, Object> dataCache;
    private ArrayList<String> linkList;
    private ArrayList<String> tagList;

    private ArrayList<Integer> indexList;
    private ArrayList<String> descList;
    private ArrayList<String> titleList;


    public ConcurrentHashMap<String, String> getHtmlCache() {
        if (htmlCache == null) {
            htmlCache = new ConcurrentHashMap<String, String>();
        }
        return htmlCache;
    }

    public HashMap<String, String> getParamMap() {
        if (paramMap == null) {
            // The map is a LinkedHashMap behind a HashMap type, so iterating it follows insertion
            // order.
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

    public HashMap<String, Object> getExtraMap() {
        if (extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        return extraMap;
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

    public ArrayList<String> getLinkList() {
        if (linkList == null) {
            linkList = new ArrayList<String>();
        }
        return linkList;
    }

    public ArrayList<String> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList<String>();
        }
        return tagList;
    }

    public ArrayList<Integer> getIndexList() {
        if (indexList == null) {
            indexList = new ArrayList<Integer>();
        }
        return indexList;
    }

    public ArrayList<String> getDescList() {
        if (descList == null) {
            descList = new ArrayList<String>();
        }
        return descList;
    }

    public ArrayList<String> getTitleList() {
        if (titleList == null) {
            titleList = new ArrayList<String>();
        }
        return titleList;
    }

}
