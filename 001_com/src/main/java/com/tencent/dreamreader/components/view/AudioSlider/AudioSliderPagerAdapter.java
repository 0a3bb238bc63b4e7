/*
 * Serves one detail fragment per Item in a ViewPager, taking fragments from a pool and recycling
 * those the pager has let go. getItem looks in the pool for an idle fragment that supports the
 * item at that position and otherwise builds a new one. instantiateItem then rebinds the fragment
 * to its position and item, and destroyItem hands it back. The paused flag marks a pooled fragment
 * as taken between getItem and destroyItem. setPrimaryItem commits pending fragment transactions,
 * resets the old page and reloads the new one, while release() drops the subscription, the pool
 * and the listeners.
 */
package com.tencent.dreamreader.components.view.AudioSlider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.components.Excellent.SlideAudio.AbsAudioDetailFragment;
import com.tencent.dreamreader.components.Excellent.SlideAudio.AudioDetailDefaultFragment;
import com.tencent.dreamreader.components.Excellent.SlideAudio.AudioDetailTopicFragment;
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent;
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.player.voice.VoicePlaylist;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.news.event.bus.RxBus;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.lang.ListUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Audio Slider的PageAdapter
 */
public class AudioSliderPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Pages are served from fragmentPool, which grows only with fragments made in activateFragment
     * and is emptied in release(). context must be a BaseActivity, because the subscription cast
     * needs it.
     */
    private int currentPosition = 0;
    private final List<Item> items = new ArrayList<>();
    /**
     * A pooled fragment is reusable only while it is not paused, resumed, ready or added.
     */
    private final List<AbsAudioDetailFragment> fragmentPool = new ArrayList<>();
    /**
     * The page last passed to setPrimaryItem; it is compared by reference so repeated calls for
     * the same page do nothing.
     */
    private AbsAudioDetailFragment primaryItem;
    /**
     * Kept so release() can remove pooled fragments with transactions of its own.
     */
    private FragmentManager fragmentManager;
    private PageChangeListener pageChangeListener;
    /**
     * Ended either in release() or by the activity's DESTROY event.
     */
    private Subscription subscription;

    /**
     * Copied from tabInfo.getAuthor() and sent to fragments as the "bundle_key_tabid" extra.
     */
    protected String tabId;
    /**
     * Copied from tabInfo.getCoverUrl() and sent to fragments as the "bundle_key_chaid" extra.
     */
    protected String channelId;
    protected Context context;
    private Callback callback;
    /**
     * Handed to each new fragment through setPlaylist.
     */
    private VoicePlaylist tabInfo;

    /**
     * Not called when the new primary page shows the same Item instance as the old one.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    public AudioSliderPagerAdapter(FragmentManager fm,
                                   Context context,
                                   VoicePlaylist tabInfo,
                                   PageChangeListener listener,
                                   Callback parentCallback) {
        super(fm);

        fragmentManager = fm;
        this.context = context;
        pageChangeListener = listener;
        // tabInfo must be non-null because it is dereferenced here.
        this.tabId = tabInfo.getAuthor();
        this.channelId = tabInfo.getCoverUrl();
        this.tabInfo = tabInfo;
        callback = parentCallback;

        // Must run after context and items exist. The cast inside throws ClassCastException if
        // the context is not a BaseActivity.
        subscribeAnchorEvents();
    }

    /**
     * 订阅关注变化事件
     */
    private void subscribeAnchorEvents() {
        // Each AnchorFollowEvent on the RxBus is delivered on the main thread and passed, with the
        // live items list, to AnchorFollowHelper.applyFollowState.
        subscription = RxBus.getDefault().toObservable(AnchorFollowEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object obj) {
                        // The raw Action1 receives Object, but the stream carries only
                        // AnchorFollowEvent, so the cast holds.
                        onAnchorEvent((AnchorFollowEvent) obj);
                    }

                    public void onAnchorEvent(AnchorFollowEvent event) {
                        AnchorFollowHelper.applyFollowState(event, items);
                    }
                });
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it holds no fragment for the position; an
        // idle pooled fragment is preferred over a new one.
        AbsAudioDetailFragment reusedFragment = findReusableFragment(position);
        return activateFragment(reusedFragment, position);
    }

    /**
     * 查找可复用的Fragment
     *
     * @param position 条目位置
     * @return null 代表Fragment池中没有可供复用的Fragment
     */
    private AbsAudioDetailFragment findReusableFragment(int position) {
        for (AbsAudioDetailFragment fragment : fragmentPool) {
            // The first fragment in pool order that passes every check wins.
            if (fragment != null
                    && fragment.isSupportedItem(items.get(position))
                    // 只复用支持该条目类型的Fragment
                    && !fragment.getPaused()
                    && !fragment.getResumed()
                    && !fragment.getReady()
                    // one the pager has just let go of stays in the FragmentManager until its removal is committed
                    && !fragment.isAdded()) {
                return fragment;
            }
        }

        // A null result makes activateFragment build a new fragment and pool it.
        return null;
    }

    /**
     * Fragment的激活、复用功能。如果入参Fragment不为空，先激活它，否则新建一个Fragment并加入复用池。
     *
     * @param reused   可复用的Fragment
     * @param position Fragment在Pager中的位置
     * @return 可供使用的Fragment实例
     */
    private Fragment activateFragment(AbsAudioDetailFragment reused, int position) {
        if (reused == null) {
            reused = (AbsAudioDetailFragment) createFragment(position);
            fragmentPool.add(reused);
        }

        // A reused fragment has already passed these checks in findReusableFragment, so this
        // branch can fire only for a newly created fragment.
        if (reused.getResumed() || reused.getReady()) {
            if (DebugUtils.isDebugMode()) {
                // Debug builds fail fast, and release builds log the pool state and fall back
                // below.
                throw new RuntimeException("错误的复用状态，Fragment已经正在被使用");
            } else {
                LogUploader.logError("AudioSliderPagerAdapter", "错误的复用状态，Fragment已经正在被使用, 请求复用的位置:" + position +
                        "复用池状态:" + fragmentPool.toString());
            }
            // This fallback fragment is not pooled, so it is never reused and release() does not
            // remove it.
            return createFragment(position);
        } else {
            // Marks the fragment as taken so findReusableFragment skips it until destroyItem
            // clears the flag.
            reused.setPaused(true);
            return reused;
        }
    }

    /**
     * 创建Fragment
     *
     * @param position 条目位置
     * @return fragment
     */
    private Fragment createFragment(int position) {
        AbsAudioDetailFragment fragment;

        // Style 2 gets the topic page, and 0, 1 and any other value get the default page.
        switch (items.get(position).getDetailPageStyle()) {
            case 0:
            case 1:
                fragment = AudioDetailDefaultFragment.newInstance();
                break;
            case 2:
                fragment = AudioDetailTopicFragment.create();
                break;
            default:
                fragment = AudioDetailDefaultFragment.newInstance();
                break;
        }

        fragment.setPlaylist(tabInfo);
        fragment.setSlider(callback);
        Intent intent = new Intent();
        intent.putExtra("bundle_key_tabid", tabId);
        intent.putExtra("bundle_key_chaid", channelId);
        fragment.initPage(context, intent);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the fragment the superclass keeps for this position, or a new one from getItem.
        Object fragment = super.instantiateItem(container, position);

        if (!(fragment instanceof AbsAudioDetailFragment)) {
            throw new RuntimeException("ViewPager错误的Item类型");
        }

        // Rebinding here is what lets a pooled fragment serve a new position, because its page,
        // position, tag and item are all replaced.
        Intent intent = new Intent();
        intent.putExtra("bundle_key_tabid", tabId);
        intent.putExtra("bundle_key_chaid", channelId);

        AbsAudioDetailFragment audioFragment = (AbsAudioDetailFragment) fragment;
        audioFragment.initPage(context, intent);
        audioFragment.setPosition(position);
        audioFragment.setTag(String.valueOf(position));
        // getItemData yields null when the position is past the end of items.
        audioFragment.setItem(getItemData(position));

        return fragment;
    }

    /**
     * 在destroyItem过程中可能会有IndexOutOfBoundsException，这里只做捕获。
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Shows the current count in a debug tip instead of crashing.
            TipsToast.getInstance().showDebugTips("Audio Slider invoke IndexOutOfBoundsException when destroy item, list size:" + getCount());
        } finally {
            // Runs even after a caught exception, so the fragment is still freed for reuse.
            if (object instanceof AbsAudioDetailFragment) {
                ((AbsAudioDetailFragment) object).setPaused(false);
            } else {
                throw new RuntimeException("ViewPager错误的Item类型");
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // This class's finishUpdate does nothing, so the superclass commit of pending fragment
        // transactions happens here instead.
        super.finishUpdate(container);

        if (object != null && object != primaryItem) {

            boolean changePageTitle = true;

            // Items are compared by reference, so two positions holding the same Item object
            // switch pages without a title change.
            if (primaryItem != null) {
                //前后Fragment的条目相同时，不通知页面切换
                if (((AbsAudioDetailFragment) object).getItem() == primaryItem.getItem()) {
                    changePageTitle = false;
                }

                //重置原Fragment
                primaryItem.resetState();
            }

            primaryItem = (AbsAudioDetailFragment) object;
            // Read back through getCurrentPosition.
            currentPosition = position;
            // reloadData runs only after the old page's resetState.
            primaryItem.reloadData();

            //自定义Fragment的事件通知
            if (pageChangeListener != null && changePageTitle) {
                pageChangeListener.onPageSelected(position);
            }

        }
    }

    /**
     * Left empty so the ViewPager's own finishUpdate call commits nothing; see setPrimaryItem.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        //Nothing to do
    }

    public Item getItemData(int position) {
        // For example, position 3 with three items returns null.
        if (position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (!(object instanceof AbsAudioDetailFragment)) {
            // Fragment类型变化，那么Fragment已经废弃，让ViewPager卸载该Fragment
            return POSITION_NONE;
        }
        AbsAudioDetailFragment fragment = (AbsAudioDetailFragment) object;
        // Only the primary fragment can stay: with the primary at index 1 showing B, setItems([A,
        // X, C]) makes B unequal to X, so it gets POSITION_NONE and is rebuilt.
        if (fragment == getPrimaryItem() && isIndexValid(getItems(), fragment.getCurrentPosition())) {
            // 条目仍旧存在，没有发生意外的数据变更
            if (fragment.getItem().equals(getItems().get(fragment.getCurrentPosition()))) {
                return POSITION_UNCHANGED;
            }
        }
        // Every non-primary page lands here, so the pager destroys and re-creates it on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    private <T> boolean isIndexValid(Collection<T> collection, int index) {
        // False for a null collection or for a negative or past-the-end index.
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * 重新赋值Items
     */
    public void setItems(List<Item> list) {
        // A null list leaves the current items and pages untouched.
        if (list == null) {
            return;
        }

        // The contents are replaced rather than the list itself, so getItems() callers and the
        // follow subscription keep seeing the live list, and the caller's list is not kept.
        synchronized (items) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Matches getRealCount; both report the item count.
        return ListUtils.size(items);
    }

    public int getRealCount() {
        return ListUtils.size(items);
    }

    public List<Item> getItems() {
        // The live backing list, not a copy; changes made through it do not trigger
        // notifyDataSetChanged.
        return items;
    }

    public AbsAudioDetailFragment getPrimaryItem() {
        return this.primaryItem;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;

        // Emptying items before notifying lets the pager drop every page.
        items.clear();
        notifyDataSetChanged();
        for (AbsAudioDetailFragment fragment : fragmentPool) {
            if (fragment != null) {
                // Each pooled fragment is reset and removed in its own committed transaction.
                fragment.resetState();
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
        fragmentPool.clear();
        primaryItem = null;

        // Drops the references back to the host.
        callback = null;
        pageChangeListener = null;
    }
}
