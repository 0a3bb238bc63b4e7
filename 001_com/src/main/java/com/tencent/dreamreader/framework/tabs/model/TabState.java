/*
 * Holds a tab's position and tag and caches its fragment once built; FragmentTab reads this cache
 * so the fragment is not rebuilt.
 */
package com.tencent.dreamreader.framework.tabs.model;

import com.tencent.dreamreader.framework.fragment.BaseTabFragment;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.TabState
 * <p>
 * Description: Tab的状态管理
 */
public class TabState {
    private int index = -1;
    private int position;
    private BaseTabFragment fragment;
    private String label = "";
    private String tag;

    public TabState(int position, String tag) {
        this.position = position;
        this.tag = tag;
        // getFragment returns null until setFragment is called.
        this.fragment = null;
    }

    public BaseTabFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseTabFragment fragment) {
        this.fragment = fragment;
    }
}
