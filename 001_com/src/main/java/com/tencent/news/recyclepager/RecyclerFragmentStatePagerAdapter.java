/*
 * Binds a list of channel models to ViewPager pages backed by fragments, in the style of a
 * fragment state pager adapter but with fragment reuse. instantiateItem gets a CacheEntry from the
 * subclass and either initialises or re-targets the fragment with an Intent carrying the model. It
 * then adds or reattaches the fragment in a single FragmentTransaction, which is begun lazily and
 * committed in finishUpdate. The fragments and savedStates lists are indexed by page position and
 * padded with nulls. setPrimaryItem switches visibility from the old primary page to the new one,
 * and saveState and restoreState persist both lists in a Bundle.
 */
package com.tencent.news.recyclepager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.news.recyclepager.b.PlaceholderHolder;
import com.tencent.news.recyclepager.protocol.IChannelModel;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.lang.ThrowableUtils;
import com.tencent.news.utils.lang.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public abstract class RecyclerFragmentStatePagerAdapter<T extends IChannelModel> extends PagerAdapter {
    /**
     * The pending FragmentTransaction for the current update pass. It is null between passes,
     * begun by instantiateItem or destroyItem, and committed or dropped by finishUpdate.
     */
    private FragmentTransaction fragmentManager = null;
    /**
     * Saved fragment states per position, indexed the same way as fragments; destroyItem writes
     * null into its slot.
     */
    protected ArrayList<Fragment.SavedState> savedStates = new ArrayList();
    /**
     * Live fragments per position; a null slot means the page has to be instantiated again.
     */
    protected ArrayList<Fragment> fragments = new ArrayList();
    protected BasePageFragment currentFragment = null;
    protected AbsRecyclerFragmentManager<T> fragmentMgr;
    protected final List<T> models = new ArrayList();
    protected Context context;
    private final FragmentManager activityFragmentManager;
    /**
     * While true, finishUpdate drops the pending transaction instead of committing it.
     */
    private boolean isStateSaved = false;
    protected int currentPosition = 0;
    /**
     * Optional predicate; when set, showFragment and hideFragment change visibility only for
     * fragments it accepts.
     */
    private Func1<BasePageFragment, Boolean> fragmentFilter;
    protected RecyclerFragmentStatePagerAdapter.ItemCallback callback;

    public RecyclerFragmentStatePagerAdapter(Context context, FragmentManager fragmentManager, AbsRecyclerFragmentManager<T> fragmentMgr) {
        this.context = context;
        this.activityFragmentManager = fragmentManager;
        this.fragmentMgr = fragmentMgr;
    }

    /**
     * Replaces the model list with a copy of the given one. It does not notify the pager, so a
     * changed count needs notifyDataSetChanged from the caller.
     */
    public void setModels(List<? extends T> models) {
        this.models.clear();
        ListUtils.addAll(this.models, models);
    }

    private RecyclerFragmentStatePagerAdapter.CacheEntry getCacheEntry(int position) {
        // An empty list or a position outside it gives null; otherwise the subclass builds the
        // entry for that model.
        if (this.models.size() > 0 && position >= 0 && position < this.models.size()) {
            T model = this.models.get(position);
            return this.createCacheEntry(model);
        } else {
            return null;
        }
    }

    public Fragment getFragment(int position) {
        return ListUtils.get(this.fragments, position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // A fragment already held for this position is returned as is, so repeated calls don't add
        // it twice.
        if (this.fragments.size() > position) {
            Fragment entry = this.fragments.get(position);
            if (entry != null) {
                return entry;
            }
        }

        // The transaction is shared by all instantiateItem and destroyItem calls until
        // finishUpdate commits it.
        if (this.fragmentManager == null) {
            this.fragmentManager = this.activityFragmentManager.beginTransaction();
        }

        if (this.models != null && position < this.models.size()) {
            T model = this.models.get(position);
            if (model == null) {
                return null;
            }

            // onPageSelected is a subclass hook, and it runs before the fragment for the position
            // is fetched.
            this.onPageSelected(position);
            RecyclerFragmentStatePagerAdapter.CacheEntry cacheEntry = this.getCacheEntry(position);
            if (cacheEntry != null && cacheEntry.fragment != null) {
                BasePageFragment mFragment = cacheEntry.fragment;
                boolean reused = cacheEntry.reusable;
                // The model travels in the Intent under a fixed extra key, and both updateIntent
                // and initPage receive that Intent.
                Intent intent = this.createIntent((T) model, position);
                if (intent != null) {
                    intent.putExtra("com.tencent.news.list.protocol.IChannelModel", model);
                }

                mFragment.setPageIndex(position);
                // A reused fragment has already been through initPage, so it only gets the new
                // Intent. A new fragment is initialised with the context and the Intent.
                if (reused) {
                    Log2.debug("AbsRecyclerFragmentStatePagerAdapter", "instantiateItem: reuse cache fragement: old= " + mFragment + " | new= " + model);
                    mFragment.updateIntent(intent);
                } else {
                    Log2.debug("AbsRecyclerFragmentStatePagerAdapter", "instantiateItem: new fragement: " + model);
                    mFragment.initPage(this.context, intent);
                }

                mFragment.setPageListener(this.fragmentMgr);
                // Saved state is applied only if restoreState left one at this position;
                // destroyItem clears the slot.
                if (this.savedStates.size() > position) {
                    Fragment.SavedState fs = this.savedStates.get(position);
                    if (fs != null) {
                        mFragment.setInitialSavedState(fs);
                    }
                }

                // Pads with nulls so that set works. For example, with 1 entry and position 3,
                // three nulls are added and slot 3 is then replaced.
                while (this.fragments.size() <= position) {
                    this.fragments.add((Fragment) null);
                }

                // Every new page starts hidden; setPrimaryItem later shows the one the pager makes
                // primary.
                mFragment.setMenuVisibility(false);
                mFragment.setUserVisibleHint(false);
                this.fragments.set(position, mFragment);
                // Reused fragments are attached back rather than added; new ones are added into
                // the container view by its id.
                if (reused) {
                    Log2.debug("AbsRecyclerFragmentStatePagerAdapter", "instantiateItem: attach fragment at position= " + position + " | fragment=" + mFragment);
                    this.fragmentManager.attach(mFragment);
                } else {
                    Log2.debug("AbsRecyclerFragmentStatePagerAdapter", "instantiateItem: ++ add ++ fragment at position= " + position + " | fragment=" + mFragment);
                    this.fragmentManager.add(viewGroup.getId(), mFragment);
                }

                return mFragment;
            } else {
                AppContext.getLogger().error("AbsRecyclerFragmentStatePagerAdapter", "fragmentCache getItem fragment is null");
                return null;
            }
        } else {
            return null;
        }
    }

    protected abstract Intent createIntent(T model, int position);

    protected abstract RecyclerFragmentStatePagerAdapter.CacheEntry createCacheEntry(T model);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (this.fragmentManager == null) {
            this.fragmentManager = this.activityFragmentManager.beginTransaction();
        }

        // Pads both lists as instantiateItem does, then clears this position in each. The page's
        // saved state is therefore dropped rather than kept for its return.
        while (this.savedStates.size() <= position) {
            this.savedStates.add((Fragment.SavedState) null);
        }

        this.savedStates.set(position, null);

        while (this.fragments.size() <= position) {
            this.fragments.add((Fragment) null);
        }

        this.fragments.set(position, null);
        // By default the fragment is only detached, which keeps it in the FragmentManager so it
        // can be attached again. Subclasses return true to remove it instead.
        if (shouldRemoveFragment(fragment)) {
            Log2.debug("AbsRecyclerFragmentStatePagerAdapter", "destroyItem: -- remove -- fragment at position= " + position + " | fragment= " + fragment);
            this.fragmentManager.remove(fragment);
        } else {
            Log2.debug("AbsRecyclerFragmentStatePagerAdapter", "destroyItem: detach fragment at position= " + position + " | fragment= " + fragment);
            this.fragmentManager.detach(fragment);
        }

    }

    protected boolean shouldRemoveFragment(Fragment fragment) {
        return false;
    }

    protected void hideFragment(BasePageFragment currentFragment) {
        if (this.fragmentFilter == null || this.fragmentFilter.call(currentFragment).booleanValue()) {
            currentFragment.setVisibleToUser(false);
        }

    }

    protected void showFragment(BasePageFragment fragment) {
        if (this.fragmentFilter == null || this.fragmentFilter.call(fragment).booleanValue()) {
            fragment.setVisibleToUser(true);
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BasePageFragment fragment = (BasePageFragment) object;
        // Runs only when the primary page actually changes to an added fragment, so repeated calls
        // for the same page do nothing.
        if (fragment != this.currentFragment && fragment != null && fragment.isAdded()) {
            Log2.debug("AbsRecyclerFragmentStatePagerAdapter", "setPrimaryItem ++ at position= " + position + " | fragment= " + fragment);
            // The previous page is hidden. The placeholder is bound only when it is no longer
            // visible on screen.
            if (this.currentFragment != null) {
                this.hideFragment(this.currentFragment);
                if (!this.currentFragment.isVisibleOnScreen()) {
                    PlaceholderHolder.getDefault().bindPlaceholder(container, position, fragment);
                }
            }

            // The callbacks bracket the switch: onBeforePrimaryChange runs while the old fragment
            // is still current, and onAfterPrimaryChange runs with the new one and its position.
            if (this.callback != null) {
                this.callback.onBeforePrimaryChange(object);
            }

            this.showFragment(fragment);
            this.currentFragment = fragment;
            this.currentPosition = position;
            fragment.setPageIndex(position);
            if (this.callback != null) {
                this.callback.onAfterPrimaryChange(object, position);
            }
        }

    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            if (this.fragmentManager != null) {
                // A finishing activity or a saved state discards the transaction without
                // committing it. The context is cast to Activity, so a non-Activity context throws
                // and lands in the catch below.
                if (((Activity) this.context).isFinishing() || this.isStateSaved) {
                    this.fragmentManager = null;
                    return;
                }

                // commitAllowingStateLoss avoids an exception when state was already saved.
                // executePendingTransactions then applies the add, attach, remove and detach
                // operations synchronously, before this pass returns.
                this.fragmentManager.commitAllowingStateLoss();
                this.fragmentManager = null;
                this.activityFragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            Log2.error("AbsRecyclerFragmentStatePagerAdapter", "finishUpdate with an exception: " + ThrowableUtils.getStackTrace(e));
            if (DebugUtils.isDebug()) {
                TipsToast.getInstance().showTips("finishUpdate发生异常：" + e.getMessage());
            }
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Object state = null;
        // Only non-empty state is saved: the "states" array when savedStates has entries, plus one
        // f key per live fragment. With nothing to save, null is returned.
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
            this.savedStates.toArray(fss);
            ((Bundle) state).putParcelableArray("states", fss);
        }

        for (int i = 0; i < this.fragments.size(); ++i) {
            Fragment f = this.fragments.get(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }

                // The key is f plus the position; for example, fragments [A, null, C] store f0 and
                // f2.
                String key = "f" + i;

                try {
                    this.activityFragmentManager.putFragment((Bundle) state, key, f);
                } catch (Exception e) {
                    // A fragment the manager cannot store is skipped, leaving its slot empty after
                    // a restore.
                    e.printStackTrace();
                }
            }
        }

        return (Parcelable) state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle, discarding whatever the adapter held.
            this.savedStates.clear();
            this.fragments.clear();
            if (fss != null) {
                for (int keys = 0; keys < fss.length; ++keys) {
                    this.savedStates.add((Fragment.SavedState) fss[keys]);
                }
            }

            Iterator keyIterator = bundle.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                // Only fragment keys start with f; the states key does not. Example: f2 gives
                // index 2, and the list is padded to size 3.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = null;

                    try {
                        f = this.activityFragmentManager.getFragment(bundle, key);
                    } catch (Exception e) {
                        Log2.error("AbsRecyclerFragmentStatePagerAdapter", e);
                    }

                    if (f != null) {
                        while (this.fragments.size() <= index) {
                            this.fragments.add((Fragment) null);
                        }

                        // Restored fragments start with their menus hidden, like newly
                        // instantiated ones.
                        f.setMenuVisibility(false);
                        this.fragments.set(index, f);
                    } else {
                        AppContext.getLogger().error("AbsRecyclerFragmentStatePagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }

    }

    @Override
    public int getCount() {
        // models is final and always set, so the count is simply its size.
        return this.models != null ? this.models.size() : 0;
    }

    /**
     * Empty hook for subclasses, called from instantiateItem whenever a page has no live fragment
     * yet.
     */
    protected void onPageSelected(int position) {
    }

    /**
     * Notified by setPrimaryItem around each change of primary page.
     */
    public interface ItemCallback {
        void onBeforePrimaryChange(Object object);

        void onAfterPrimaryChange(Object object, int position);
    }

    /**
     * Implemented by AbsRecyclerFragmentManager to take fragments back for reuse.
     */
    public interface FragmentRecycleListener {
        void recycleFragment(BasePageFragment fragment, boolean async);
    }

    /**
     * What createCacheEntry returns: the fragment for a page and whether it came from the cache.
     * That flag decides attach versus add, and updateIntent versus initPage.
     */
    public static class CacheEntry {
        public BasePageFragment fragment;
        public boolean reusable;

        public CacheEntry() {
        }
    }
}
