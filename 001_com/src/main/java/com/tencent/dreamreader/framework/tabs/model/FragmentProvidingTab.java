/*
 * Tab that can also supply the fragment shown as its page content.
 */
package com.tencent.dreamreader.framework.tabs.model;

import com.tencent.dreamreader.framework.fragment.BaseTabFragment;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.FragmentProvidingTab
 * <p>
 * Description: 提供片段的Tab
 */
public interface FragmentProvidingTab extends Tab {
    BaseTabFragment getFragment();
}
