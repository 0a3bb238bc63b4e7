package com.tencent.dreamreader.framework.tabs.listener;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.listener.TabListener
 * <p>
 * Description: 自定义Tab：设计TabListener基础接口
 */
public interface TabListener {
    /**
     * 选中时回调
     */
    void onSelected();

    /**
     * 非选中时回调
     */
    void onDeselected();
}
