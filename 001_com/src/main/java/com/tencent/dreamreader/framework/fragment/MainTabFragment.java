/*
 * Hosts the home page's bottom tabs in a pager under a bottom bar, plus a mini player when the
 * activity supports playback. initView looks up the views and drops any old TabPagerController.
 * The next onPageVisible then builds a new controller, collects the bar's buttons, creates the
 * tabs from fixed configs, hands them to the controller, binds each button to its tab and shows
 * the first tab. Later visible calls only switch tabs, and only when pendingTabName has been set.
 * currentTabName and pendingTabName are static, so every instance shares them.
 */
package com.tencent.dreamreader.framework.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.home.MainHomeManager;
import com.tencent.dreamreader.components.miniplayer.MiniPlayerAttacher;
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder;
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder;
import com.tencent.dreamreader.components.usercenter.UserCenterFragment;
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx;
import com.tencent.dreamreader.components.view.titlebar.MainBottomBar;
import com.tencent.dreamreader.framework.tabs.TabPagerController;
import com.tencent.dreamreader.framework.tabs.model.BottomTabConfig;
import com.tencent.dreamreader.framework.tabs.model.FragmentProvidingTab;
import com.tencent.dreamreader.framework.tabs.model.Tab;
import com.tencent.dreamreader.framework.tabs.model.TabFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTabFragment extends BaseFragment {
    /**
     * Written by BaseTabFragment.onPageResume with the name of the tab shown last.
     */
    public static String currentTabName = "";
    /**
     * Tab id to show next, or empty for no request. getInitialTabName reads and clears it, so each
     * request is used once. Being volatile, a write made on another thread is visible here.
     */
    public static volatile String pendingTabName = "";
    private MainBottomBar bottomBar = null;
    private TabPagerController tabManager;
    /**
     * Bottom-bar button views keyed by tab id; collectTabViews fills it and attachTabViews reads
     * it.
     */
    private HashMap<String, View> tabViews = new HashMap<>();
    /**
     * Tabs in bar order, built by createTabs. findFixedTab searches this list, so it stays empty
     * until the first visible call.
     */
    private List<Tab> tabList = new ArrayList<>();
    private ViewPagerEx viewPager;

    /**
     * Each tab gets one of these. It maps a tab id, ignoring case, to the matching select call on
     * the bar and ignores any other id. The bar is held weakly, so once the bar is collected the
     * callbacks do nothing.
     */
    public class BottomBarTabListener {
        WeakReference<MainBottomBar> barRef;

        public BottomBarTabListener(MainBottomBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        public void onTabSelected(String name) {
            if (this.barRef.get() != null) {
                if ("tab_excellent".equalsIgnoreCase(name)) {
                    this.barRef.get().selectExcellentTab();
                } else if ("tab_random_listen".equalsIgnoreCase(name)) {
                    this.barRef.get().selectRandomTab();
                } else if ("myPage".equalsIgnoreCase(name)) {
                    this.barRef.get().selectExplorerTab();
                }
            }
        }

        public void onTabUnselected(String name) {
        }
    }

    public MainTabFragment() {
        setChannelKey("TabRootFragment");
    }

    @Override
    protected void initView() {
        super.initView();
        this.bottomBar = (MainBottomBar) this.rootView.findViewById(R.id.xz);
        this.viewPager = (ViewPagerEx) this.rootView.findViewById(R.id.xy);
        this.viewPager.setScrollable(false);
        // A new pager needs its tabs built again on the next visible call.
        this.tabManager = null;
        attachMiniPlayer();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gi;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Set again after super.onPageVisible, so on each visible call the key returns to this
        // fixed value.
        this.channelKey = "TabRootFragment";
        // Tabs are built, with a new controller, the first time this page becomes visible.
        if (this.tabManager == null) {
            onChannelsLoaded();
        } else if (!TextUtils.isEmpty(pendingTabName)) {
            selectTab(getInitialTabName());
        }
    }

    /**
     * Runs only when the activity is a PlaybackCallbackHolder. The player view goes in at index 0
     * of the R.id.h9 container, so it is first in child order and draws beneath later children.
     * The holder then becomes the activity's playback callback. Each initView call attaches again.
     */
    private void attachMiniPlayer() {
        if (getActivity() instanceof PlaybackCallbackHolder) {
            MiniPlayerHolder miniPlayerHolder = MiniPlayerAttacher.getInstance().attach(getActivity(), null);
            ((ViewGroup) this.rootView.findViewById(R.id.h9)).addView(miniPlayerHolder.getPlayerView(), 0);
            ((PlaybackCallbackHolder) getActivity()).setCallback(miniPlayerHolder);
        }
    }

    /**
     * An unknown id gives null, which setCurrentTab ignores. Before the first build, tabManager is
     * null and the call does nothing. pendingTabName is read when the tabs are built, so a tab
     * asked for before then can be set there instead.
     */
    public void selectTab(String tabId) {
        FragmentProvidingTab tabWidget = this.findFixedTab(tabId);
        if (this.tabManager != null) {
            this.tabManager.selectTab(tabWidget);
        }
    }

    /**
     * Order matters here. The controller must exist before createTabs passes it to each tab.
     * tabList must be filled before setTabs and attachTabViews, because findFixedTab searches it.
     */
    private void onChannelsLoaded() {
        this.tabManager = new TabPagerController(this.getActivity(), this.viewPager, this.getChildFragmentManager());
        // The controller is new, so there is nothing to remove yet. setTabs appends to its list,
        // and the list must start empty.
        this.tabManager.clearTabs();
        this.collectTabViews();
        this.createTabs();
        this.tabManager.setTabs(this.tabList);
        this.attachTabViews();
        // getInitialTabName consumes pendingTabName, falling back to tab_excellent. If a pending
        // id matches no fixed tab, findFixedTab returns null and setCurrentTab returns without
        // showing any tab; there is no fallback then.
        FragmentProvidingTab tab = this.findFixedTab(this.getInitialTabName());
        this.tabManager.setCurrentTab(tab, true);
    }

    /**
     * Example: with pendingTabName "myPage" this returns "myPage" and empties the field, so the
     * next call returns "tab_excellent".
     */
    private String getInitialTabName() {
        String result = "tab_excellent";
        if (!TextUtils.isEmpty(pendingTabName)) {
            result = pendingTabName;
            pendingTabName = "";
        }
        return result;
    }

    /**
     * Binds each bar button to the tab with the same id. A tab missing from tabList is skipped and
     * its button stays unbound.
     */
    private void attachTabViews() {
        Tab excellent = this.findFixedTab("tab_excellent");
        Tab random = this.findFixedTab("tab_random_listen");
        Tab explorer = this.findFixedTab("myPage");
        if (excellent != null) {
            excellent.bindView(this.tabViews.get("tab_excellent"));
        }
        if (random != null) {
            random.bindView(this.tabViews.get("tab_random_listen"));
        }
        if (explorer != null) {
            explorer.bindView(this.tabViews.get("myPage"));
        }
    }

    /**
     * These keys must equal the ids in buildTabConfigs for attachTabViews to pair each button with
     * its tab.
     */
    private void collectTabViews() {
        this.tabViews.put("tab_excellent", this.bottomBar.getExcellentBtn());
        this.tabViews.put("tab_random_listen", this.bottomBar.getRandomBtn());
        this.tabViews.put("myPage", this.bottomBar.getUserCenterBtn());
    }

    /**
     * Clearing first keeps a rebuild from adding the tabs twice. Each tab gets its config, its
     * index, the controller and a fresh listener on the same bar, so tabManager must already
     * exist.
     */
    private void createTabs() {
        this.tabList.clear();
        List<BottomTabConfig> configs = this.buildTabConfigs();
        int len = configs.size();
        for (int i = 0; i < len; i++) {
            BottomTabConfig tabConfig = configs.get(i);
            this.tabList.add(TabFactory.create(this.getActivity(), tabConfig, i, this.tabManager, new BottomBarTabListener(this.bottomBar)));
        }
    }

    /**
     * The ids and their order are fixed here: tab_excellent at 0, tab_random_listen at 1, myPage
     * at 2. This becomes the order of tabList.
     */
    private List<BottomTabConfig> buildTabConfigs() {
        List<BottomTabConfig> tabConfigs = new ArrayList<>();
        BottomTabConfig tab1 = new BottomTabConfig("tab_excellent", "畅听");
        BottomTabConfig tab2 = new BottomTabConfig("tab_random_listen", "广场");
        BottomTabConfig tab3 = new BottomTabConfig("myPage", "我的");
        tabConfigs.add(tab1);
        tabConfigs.add(tab2);
        tabConfigs.add(tab3);
        return tabConfigs;
    }

    /**
     * Returns the first tab whose id matches exactly, case included, and that reports itself
     * fixed, or null if none does. The cast requires every fixed tab to be a FragmentProvidingTab.
     */
    private FragmentProvidingTab findFixedTab(String id) {
        for (Tab tab : this.tabList) {
            if (tab.getId().equals(id) && tab.isFixed()) {
                return (FragmentProvidingTab) tab;
            }
        }
        return null;
    }

    public void onEventChanged(MainHomeManager managerEvent) {
    }

    /**
     * MainHomeManager calls this once, on the first start; like onEventChanged it is a hook with
     * nothing to do here.
     */
    public void onHidden() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UserCenterFragment children get the result. Other children are skipped, and a null
        // entry fails instanceof and is skipped too.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof UserCenterFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
