/*
 * Decides, for each channel model, which page-fragment type to use, how to create it, and whether
 * a fragment leaving the pager may be cached for reuse. Registered ChannelStrategy objects sit in
 * a static list shared by every instance and are asked in registration order; the first useful
 * answer wins. Cached fragments are kept in fragmentCache lists keyed by the type as a string,
 * each capped by getMappedIndex. A fragment that can't be kept is removed.
 */
package com.tencent.news.recyclepager;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.news.recyclepager.protocol.IChannelModel;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.lang.ListUtils;
import com.tencent.news.utils.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 频道页卡fragment的回收管理
 */
public class ChannelFragmentManager extends AbsRecyclerFragmentManager<IChannelModel> {

    /**
     * Static, so a strategy registered once applies to every manager. Null entries are skipped by
     * each lookup, and duplicates are not filtered.
     */
    private static final Collection<ChannelStrategy> strategies = new ArrayList<>();

    public static void registerStrategy(ChannelStrategy strategy) {
        strategies.add(strategy);
    }

    public static Collection<ChannelStrategy> getStrategies() {
        return strategies;
    }

    private boolean forceSingleColumn = false;

    public ChannelFragmentManager(android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * 每个模式可以被缓存多少
     */
    @Override
    protected int getMappedIndex(int first) {
        // forceSingleColumn caps every type at one cached fragment.
        if (forceSingleColumn) {
            return 1;
        }

        for (ChannelStrategy strategy : strategies) {
            if (strategy == null) {
                continue;
            }

            // The first strategy answering more than 1 sets the cap. For example, strategies
            // answering 1 then 3 give 3. If none does, the cap is 1.
            int spanCount = strategy.getSpanCount(first);
            if (spanCount > 1) {
                return spanCount;
            }
        }
        return 1;
    }

    /**
     * 根据channel model获取页卡类型，非法时返回-1
     */
    @Override
    public int getFragmentKey(IChannelModel model) {
        if (model == null) {
            return -1;
        }
        if (Md5Utils.isEmpty((CharSequence) model.getChannelKey())) {
            return -1;
        }

        int type = model.getChannelShowType();
        // A positive show type on the model beats any strategy. Zero or negative falls through to
        // the strategies, and if all of them return -1 the type defaults to 1.
        if (type > 0) {
            return type;
        }

        for (ChannelStrategy strategy : strategies) {
            if (strategy == null) {
                continue;
            }
            type = strategy.getShowType(model);
            if (type != -1) {
                return type;
            }
        }
        return 1;
    }

    @Override
    public BasePageFragment createFragment(IChannelModel channelModel) {
        // An invalid model gives type -1, which is still passed to the strategies. Null is
        // returned when no strategy builds a fragment.
        int type = getFragmentKey(channelModel);
        for (ChannelStrategy strategy : strategies) {
            if (strategy == null) {
                continue;
            }
            BasePageFragment item = strategy.createItem(type);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * 判断fragment是否具备回收条件
     */
    @Override
    protected boolean canRecycle(BasePageFragment fragment) {

        // Once state is saved the fragment manager can't take transactions, so nothing is cached
        // or removed.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            logInfo("mFragmentManager 已销毁，不再回收：%s", ViewHelper.getSimpleClassName(fragment));
            return false;
        }

        IChannelModel channelModel = fragment.getChannelModel();
        int type = getFragmentKey(channelModel);
        if (type == -1) {
            String msg = "页卡type非法，回收失败，已弃用:" + ViewHelper.getSimpleClassName(fragment) + "\n" + channelModel;
            logError(msg);
            if (DebugUtils.isDebugMode()) {
                TipsToast.getInstance().showTips(msg);
            }
            // A fragment without a valid type can't be matched to a cache list, so it is removed
            // instead of cached.
            removeFragment(fragment);
            return false;
        }

        String key = String.valueOf(type);
        if (!fragmentCache.containsKey(key)) {
            fragmentCache.put(key, new ArrayList<BasePageFragment>());
        }

        List<BasePageFragment> pagerFragments = fragmentCache.get(key);
        // A fragment is accepted if it is already cached or the list has room. For example, with a
        // cap of 2 and one cached fragment, a new one is added; with two cached, it is removed
        // instead.
        if (pagerFragments != null && (pagerFragments.contains(fragment) || pagerFragments.size() < getMappedIndex(type))) {

            if (!pagerFragments.contains(fragment)) {
                pagerFragments.add(fragment);
                logInfo("【-成功回收】%s，当前个数：%d/%d", fragment, ListUtils.size(pagerFragments), getMappedIndex(type));
            } else {
                logInfo("%s 已在缓存列表，不必回收，当前个数：%d/%d", fragment, ListUtils.size(pagerFragments), getMappedIndex(type));
            }
            return true;
        }

        logInfo("已达上限，放弃回收%s，当前个数：%d/%d", fragment, ListUtils.size(pagerFragments), getMappedIndex(type));
        removeFragment(fragment);
        return false;
    }

    private void logInfo(String msg, Object... args) {
        Log2.info("AbsRecyclerFragmentMgr", Md5Utils.format(msg, args));
    }

    private void logError(String msg, Object... args) {
        AppContext.getLogger().error("AbsRecyclerFragmentMgr", Md5Utils.format(msg, args));
    }
}
