/*
 * Keeps a ViewPager of tab fragments in step with the current tab. setTabs keeps the fixed tabs,
 * gives them to a ChannelPagerAdapter and sets it on the pager. After that, each page the pager
 * reports as selected deselects the previous tab, selects the new one and marks their fragments
 * hidden or visible. setCurrentTab moves the pager and, when asked, also records and selects the
 * tab itself, posting the fragment's visibility to MainHandler. Both paths share currentTab,
 * currentFragment and currentIndex.
 */
package com.tencent.dreamreader.framework.tabs;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.dreamreader.components.home.ChannelPagerAdapter;
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx;
import com.tencent.dreamreader.framework.fragment.BaseFragment;
import com.tencent.dreamreader.framework.tabs.model.FragmentProvidingTab;
import com.tencent.dreamreader.framework.tabs.model.Tab;
import com.tencent.news.task.handler.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class TabPagerController {
    private ChannelPagerAdapter adapter;
    private BaseFragment currentFragment;
    private FragmentProvidingTab currentTab;
    private int currentIndex;
    private FragmentManager fragmentManager;
    private List<FragmentProvidingTab> tabs = new ArrayList<>(5);
    private Context context;
    private ViewPagerEx viewPager;

    public TabPagerController(Context ctx, ViewPagerEx viewPager, FragmentManager fm) {
        this.context = ctx;
        this.viewPager = viewPager;
        // Up to three pages on each side stay alive, so switching among three tabs keeps every tab
        // fragment.
        viewPager.setOffscreenPageLimit(3);
        this.adapter = new ChannelPagerAdapter(fm);
        this.fragmentManager = fm;
        registerPageListener();
    }

    private void registerPageListener() {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (currentTab != null) {
                    deactivateTab(currentTab);
                }
                currentIndex = position;
                // The position indexes tabs directly, so tabs must list the same items in the same
                // order as the adapter.
                currentTab = tabs.get(currentIndex);
                currentFragment = currentTab.getFragment();
                activateTab(currentTab);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static void activateTab(FragmentProvidingTab tab) {
        if (tab != null) {
            tab.select();
            tab.getFragment().setVisibleToUser(true);
        }
    }

    public static void deactivateTab(FragmentProvidingTab tab) {
        if (tab != null) {
            tab.deselect();
            tab.getFragment().setVisibleToUser(false);
        }
    }

    public void setTabs(List<Tab> tabItems) {
        for (Tab tabItem : tabItems) {
            // Non-fixed tabs are dropped. Tabs are appended to the existing list, so clearTabs
            // must come first or a second call lists each tab twice.
            if (tabItem.isFixed()) {
                tabs.add((FragmentProvidingTab) tabItem);
            }
        }
        adapter.setChannels(tabs);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void clearTabs() {
        this.tabs.clear();
    }

    public void onTabViewClicked(View v) {
        v.getId();
    }

    private FragmentProvidingTab findTabByName(String name) {
        for (FragmentProvidingTab r : tabs) {
            if (r.getId().equals(name)) {
                return r;
            }
        }
        return null;
    }

    public void selectTab(FragmentProvidingTab tab) {
        setCurrentTab(tab, false);
    }

    private int indexOfTab(FragmentProvidingTab tab) {
        int index = 0;
        if (!(this.tabs == null || tab == null)) {
            index = this.tabs.indexOf(tab);
        }
        // A null or unknown tab maps to index 0, the first page.
        return index < 0 ? 0 : index;
    }

    public void setCurrentTab(FragmentProvidingTab tab, boolean shouldSwitch) {
        if (tab == null) {
            return;
        }
        // A tab not in the list by identity, such as one from an earlier build, is swapped for the
        // listed tab with the same id. With no such id, nothing happens.
        if (!tabs.contains(tab)) {
            tab = findTabByName(tab.getId());
            if (tab == null) {
                return;
            }
        }
        FragmentProvidingTab previousTab = this.currentTab;
        // When this moves to another page, the page listener has already deselected the old tab
        // and set currentTab before the next line runs.
        viewPager.setCurrentItem(indexOfTab(tab), false);
        // With shouldSwitch false, only the pager moves, and the rest depends on the page listener
        // firing.
        if (shouldSwitch) {
            // If currentTab still equals previousTab, the pager stayed on the same page, such as
            // index 0 on first setup. No listener ran, so select() is called below.
            boolean selectedByPager = previousTab != this.currentTab;
            this.currentTab = tab;
            this.currentFragment = currentTab.getFragment();
            this.currentIndex = indexOfTab(tab);
            if (!selectedByPager) {
                currentTab.select();
            }
            // The runnable reads currentTab when it runs, so a switch made before then shows
            // the newer tab.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    currentTab.getFragment().setVisibleToUser(true);
                }
            });
        }
    }
}
