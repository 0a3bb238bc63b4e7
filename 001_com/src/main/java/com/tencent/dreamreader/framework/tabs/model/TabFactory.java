/*
 * Builds bottom-bar tabs from a BottomTabConfig by matching its type string to one of four
 * builders. Each builder sets up three things: a listener that reports selection and deselection
 * to the BottomBarTabListener with the type as tag, a fragment factory for that tab's page, and a
 * TabState at the given index. It then returns a FragmentTab with the type as id and the name as
 * title. Fragments are not built here; the first getFragment call builds them with the captured
 * context.
 */
package com.tencent.dreamreader.framework.tabs.model;

import android.content.Context;
import android.content.Intent;

import com.tencent.dreamreader.components.Discover.DiscoverFragment;
import com.tencent.dreamreader.components.Follow.FollowFragment;
import com.tencent.dreamreader.components.main.SubRootFragment;
import com.tencent.dreamreader.components.usercenter.UserCenterFragment;
import com.tencent.dreamreader.framework.fragment.BaseTabFragment;
import com.tencent.dreamreader.framework.fragment.MainTabFragment;
import com.tencent.dreamreader.framework.tabs.TabPagerController;
import com.tencent.dreamreader.framework.tabs.listener.DefaultTabListener;
import com.tencent.dreamreader.framework.tabs.listener.TabEventListener;
import com.tencent.news.utils.DebugUtils;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.TabFactory
 * <p>
 * Description: Tab工厂
 * 根据BottomTabConfig配置来创建Tab
 */
public class TabFactory {
    /**
     * 根据tab类型创建不同的Tab
     * @param config Tab配置
     * @param index index
     * @param tabSwitchCallback tab转换回调
     * @param listener Tab监听器
     */
    public static Tab create(final Context context, BottomTabConfig config, final int index,
                             final TabPagerController tabSwitchCallback,
                             final MainTabFragment.BottomBarTabListener listener) {
        // A null config returns null, and so does any type that matches no branch, so callers must
        // handle a null tab.
        if (config == null) {
            return null;
        }

        // type is both the key that picks the builder and the tab id; name becomes the tab title.
        final String type = config.type;
        final String name = config.name;

        log("创建tab %s %s", type, name);


        Tab tab = null;

        // Each check calls equals on the constant, so a null type skips every branch and returns
        // null. Example: type "myPage", name "Me" and index 3 give a FragmentTab with id "myPage",
        // title "Me" and a TabState at position 3.
        if ("tab_excellent".equals(type)) {  // 精华
            tab =  createExcellentTab(context,type,name,index,tabSwitchCallback,listener);
        } else if ("tab_explorer".equals(type)) { // 关注
            tab =  createExplorerTab(context,type,name,index,tabSwitchCallback,listener);
        } else if ("tab_random_listen".equals(type)) { // 随机偶听
            tab =  createRandomListenTab(context,type,name,index,tabSwitchCallback,listener);
        } else if ("myPage".equals(type)) {
            tab =  createMyPageTab(context,type,name,index,tabSwitchCallback,listener);
        }
        return tab;
    }

    private static Tab createExcellentTab(final Context context, final String nativeTag,
                                          final String title,
                                          int index,
                                          final TabPagerController tabSwitchCallback,
                                          final MainTabFragment.BottomBarTabListener listener) {
        // The callbacks call the shared bottom-bar listener with this tab's tag, so that listener
        // tells tabs apart by tag; it is dereferenced on every select and deselect and so must be
        // non-null.
        TabEventListener callbacks = new DefaultTabListener() {
            @Override
            public void onSelected() {
                listener.onTabSelected(nativeTag);
            }

            @Override
            public void onDeselected() {
                listener.onTabUnselected(nativeTag);
            }
        };
        // Runs only when FragmentTab.getFragment finds no cached fragment, not when the tab is
        // created.
        TabFragmentFactory fragmentFactory = new TabFragmentFactory() {
            @Override
            public BaseTabFragment createFragment(TabState tabState) {
                // In debug builds a null context fails at once here; in other builds it is passed
                // on unchanged.
                if (context==null && DebugUtils.isDebug()){
                    throw new RuntimeException();
                }
                // This page gets the context and an empty Intent through newInstance instead of
                // initPage, and no channel key or name is set.
                return SubRootFragment.newInstance(context, new Intent());
            }
        };
        // index becomes the TabState position, which matches the tab's place in the bottom bar.
        TabState tabState = new TabState(index ,nativeTag);

        FragmentTab tabItem = new FragmentTab(nativeTag ,title ,tabState,
                fragmentFactory ,callbacks
                , tabSwitchCallback);
        return tabItem;

    }
    private static Tab createExplorerTab(final Context context, final String nativeTag,
                                         final String title,
                                         int index,
                                         final TabPagerController tabSwitchCallback,
                                         final MainTabFragment.BottomBarTabListener listener) {
        TabEventListener callbacks = new DefaultTabListener() {
            @Override
            public void onSelected() {
                listener.onTabSelected(nativeTag);
            }

            @Override
            public void onDeselected() {
                listener.onTabUnselected(nativeTag);
            }
        };
        TabFragmentFactory fragmentFactory = new TabFragmentFactory() {
            @Override
            public BaseTabFragment createFragment(TabState tabState) {
                // The page gets a fixed channel key and name before initPage receives the context
                // and an empty Intent.
                BaseTabFragment fragment = FollowFragment.Companion.newInstance();
                Intent intent = new Intent();
                // The channel key repeats the tab type string.
                fragment.setChannelKey("tab_explorer");
                fragment.setChannelName("关注");
                fragment.initPage(context,intent);
                return fragment;
            }
        };
        TabState tabState = new TabState(index ,nativeTag);

        FragmentTab tabItem = new FragmentTab(nativeTag ,title ,tabState,
                fragmentFactory ,callbacks
                , tabSwitchCallback);
        return tabItem;

    }

    private static Tab createRandomListenTab(final Context context, final String nativeTag,
                                             final String title,
                                             int index,
                                             final TabPagerController tabSwitchCallback,
                                             final MainTabFragment.BottomBarTabListener listener) {
        TabEventListener callbacks = new DefaultTabListener() {
            @Override
            public void onSelected() {
                listener.onTabSelected(nativeTag);
            }

            @Override
            public void onDeselected() {
                listener.onTabUnselected(nativeTag);
            }
        };
        TabFragmentFactory fragmentFactory = new TabFragmentFactory() {
            @Override
            public BaseTabFragment createFragment(TabState tabState) {
                // Set up the same way as the follow page, with its own channel key; the display
                // name is set here and does not come from the config name, which only titles the
                // tab.
                BaseTabFragment fragment = DiscoverFragment.Companion.newInstance();
                Intent intent = new Intent();
                fragment.setChannelKey("tab_random_listen");
                fragment.setChannelName("广场");
                fragment.initPage(context,intent);
                return fragment;
            }
        };
        TabState tabState = new TabState(index ,nativeTag);

        FragmentTab tabItem = new FragmentTab(nativeTag ,title ,tabState,
                fragmentFactory ,callbacks
                , tabSwitchCallback);
        return tabItem;

    }

    private static Tab createMyPageTab(final Context context, final String nativeTag,
                                       final String title,
                                       int index,
                                       final TabPagerController tabSwitchCallback,
                                       final MainTabFragment.BottomBarTabListener listener) {
        TabEventListener callbacks = new DefaultTabListener() {
            @Override
            public void onSelected() {
                listener.onTabSelected(nativeTag);
            }

            @Override
            public void onDeselected() {
                listener.onTabUnselected(nativeTag);
            }
        };
        TabFragmentFactory fragmentFactory = new TabFragmentFactory() {
            @Override
            public BaseTabFragment createFragment(TabState tabState) {
                // This page sets no channel key or name; only initPage is called.
                BaseTabFragment fragment = UserCenterFragment.newInstance();
                fragment.initPage(context,new Intent());
                return fragment;
            }
        };
        TabState tabState = new TabState(index ,nativeTag);

        FragmentTab tabItem = new FragmentTab(nativeTag ,title ,tabState,
                fragmentFactory ,callbacks
                , tabSwitchCallback);
        return tabItem;

    }

    private static void log(String format, Object... args) {
    }
}
