package com.tencent.news.startup;

/**
 * 启动模块标志
 */
public interface StartupMarker {

}
