package com.tencent.dreamreader.framework.tabs.listener;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.listener.TabEventListener
 * <p>
 * Description: 自定义Tab：Tab的事件的回调接口
 */
public interface TabEventListener extends TabListener {

}
