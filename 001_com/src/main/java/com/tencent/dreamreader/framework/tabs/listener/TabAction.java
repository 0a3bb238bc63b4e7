package com.tencent.dreamreader.framework.tabs.listener;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.listener.TabAction
 * <p>
 * Description: 自定义Tab：抽象能对tab执行的动作
 */
public interface TabAction {
}
