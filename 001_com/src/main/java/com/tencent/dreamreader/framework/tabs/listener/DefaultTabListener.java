/*
 * Gives both tab callbacks empty bodies, so a subclass overrides only the events it needs.
 */
package com.tencent.dreamreader.framework.tabs.listener;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.listener.DefaultTabListener
 * <p>
 * Description: 默认的Tab监听器
 */
public class DefaultTabListener implements TabEventListener {
    @Override
    public void onSelected() {

    }

    @Override
    public void onDeselected() {

    }
}
