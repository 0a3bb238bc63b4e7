package com.tencent.dreamreader.framework.fragment;

import com.tencent.dreamreader.framework.tabs.listener.TabAction;

public abstract class BaseTabFragment extends BaseFragment {

    protected TabAction tabAction;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // The channel key is refreshed each time the page becomes visible.
        this.channelKey = getLogTag();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    @Override
    public void onPageResume() {
        // onTabEnter runs before the static name is updated, so it still sees the previously shown
        // tab's name.
        super.onPageResume();
        onTabEnter();
        // This static field is shared by every tab; the tab whose onPageResume ran last wins.
        MainTabFragment.currentTabName = getLogTag();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void setTabAction(TabAction action) {
        this.tabAction = action;
    }

    protected abstract String getLogTag();

    /**
     * Whether this tab holds other tabs' pages.
     */
    protected boolean isTabRoot() {
        return false;
    }

    /**
     * Whether this fragment is a page of a bottom tab.
     */
    protected boolean isTabPage() {
        return false;
    }

    /**
     * Whether this tab is the one shown last (MainTabFragment.currentTabName).
     */
    public boolean isCurrentTab() {
        return getLogTag() != null && getLogTag().equals(MainTabFragment.currentTabName);
    }

    // Hook for subclasses, called each time the tab is shown.
    protected void onTabEnter() {
    }

}
