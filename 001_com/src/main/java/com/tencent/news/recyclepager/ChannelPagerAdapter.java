/*
 * Pager adapter for channel fragments. It keeps the ordered list of channels that have a key, plus
 * an index from a per-channel key string to its position, and uses ChannelFragmentManager to get
 * or reuse a fragment for each model. getItemPosition reads that index so the pager can keep, move
 * or drop existing fragments after setModels.
 */
package com.tencent.news.recyclepager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tencent.news.recyclepager.protocol.IChannelModel;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.lang.ListUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelPagerAdapter extends RecyclerFragmentStatePagerAdapter<IChannelModel> {

    private boolean forceRefresh;
    private BasePageFragment listFragment;
    /**
     * Maps key + showType + refreshType to the model's position in models; rebuilt by setModels.
     */
    private HashMap<String, Integer> channelIndexMap = new HashMap<>(8);
    private Set<String> invalidKeys = new HashSet<>();

    public ChannelPagerAdapter(Context pContext, android.support.v4.app.FragmentManager pFragmentManager, BasePageFragment listFragment, boolean forceRefresh) {
        super(pContext, pFragmentManager, new ChannelFragmentManager(pFragmentManager));
        this.listFragment = listFragment;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected CacheEntry createCacheEntry(IChannelModel model) {
        return fragmentMgr.getOrCreateFragment(model, listFragment);
    }

    /**
     * 所有channel model
     */
    @Override
    public void setModels(List<? extends IChannelModel> ms) {
        models.clear();
        channelIndexMap.clear();
        if (!ListUtils.isEmpty(ms)) {
            for (IChannelModel model : ms) {
                // Models with an empty channel key are dropped, so positions count only kept
                // models. For example, keys a, empty, b give a at 0 and b at 1.
                if (!Md5Utils.isEmpty((CharSequence) model.getChannelKey())) {
                    models.add(model);
                    channelIndexMap.put(buildIndexKey(model), models.size() - 1);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    private String buildIndexKey(IChannelModel model) {
        if (model == null) {
            return "";
        }
        // Plain concatenation. A change in show type or refresh type gives a different key, so the
        // existing fragment is no longer found in the index.
        return model.getChannelKey() + model.getChannelShowType() + model.getRefreshType();
    }

    @Override
    protected boolean shouldRemoveFragment(Fragment fragment) {
        return fragment instanceof BasePageFragment && ((BasePageFragment) fragment).isKeepAlive();
    }

    @Override
    protected Intent createIntent(IChannelModel pModel, int pPos) {
        Intent intent = new Intent();
        intent.putExtra("com.tencent.news.list.protocol.IChannelModel", pModel);
        return intent;
    }

    @Override
    public void notifyDataSetChanged() {
        // Saved states and the current fragment are dropped before the base adapter re-queries
        // positions.
        savedStates.clear();
        currentFragment = null;

        super.notifyDataSetChanged();
    }

    // -2 即 POSITION_NONE
    @Override
    public int getItemPosition(Object object) {
        // forceRefresh makes every fragment report POSITION_NONE, so each is dropped on every data
        // change.
        if (forceRefresh) {
            return POSITION_NONE;
        }
        BasePageFragment fragment = (BasePageFragment) object;
        IChannelModel model = fragment.getChannelModel();
        if (model == null) {
            return POSITION_NONE;
        }
        String key = model.getChannelKey();
        if (key.length() <= 0 || invalidKeys.contains(key)) {
            return POSITION_NONE;
        }

        // A model missing from the current index, such as a removed channel, gives POSITION_NONE.
        Integer res = channelIndexMap.get(buildIndexKey(model));
        if (res != null) {
            return res;
        }

        return POSITION_NONE;
    }

    @Override
    protected void onPageSelected(int position) {
        IChannelModel model = ListUtils.get(models, position);
        // Selecting a page takes its channel key out of invalidKeys.
        if (model != null && invalidKeys.size() > 0) {
            invalidKeys.remove(model.getChannelKey());
        }
    }
}
