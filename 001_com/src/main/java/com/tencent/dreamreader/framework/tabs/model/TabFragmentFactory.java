/*
 * Builds a tab's fragment on demand from that tab's state holder.
 */
package com.tencent.dreamreader.framework.tabs.model;

import com.tencent.dreamreader.framework.fragment.BaseTabFragment;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.TabFragmentFactory
 * <p>
 * Description: Tab的片段管理类
 */
public interface TabFragmentFactory {
    BaseTabFragment createFragment(TabState tabState);
}
