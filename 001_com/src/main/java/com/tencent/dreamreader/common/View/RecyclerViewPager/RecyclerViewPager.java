/*
 * A paging carousel on top of BaseHorizontalRecyclerView: it attaches a START-gravity snap helper,
 * a horizontal LinearLayoutManager and snap-on-cancel. It accepts only RecyclerPagerAdapter, and
 * in loop mode it jumps to a position far from zero so there are pages on both sides. After each
 * auto-scroll step the snap helper aligns the page, and page changes reach pageClickListener as a
 * real position plus item. canScrollHorizontally always returns true, so the base class's
 * end-of-list check never stops auto-scroll.
 */
package com.tencent.dreamreader.common.View.RecyclerViewPager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends BaseHorizontalRecyclerView {
    /**
     * Called after the framework's own attach and detach handling.
     */
    public interface AttachListener {
        void onWindowDetached();

        void onWindowAttached();
    }

    private RecyclerViewPagerSnapHelper snapHelper;
    private AttachListener attachListener;
    /**
     * Invoked from the snap helper's page-selected callback, with the item, its real position and
     * the page view.
     */
    private rx.functions.Action3<Object, Integer, View> pageClickListener;

    public RecyclerViewPager(Context context) {
        super(context);
        initView();
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        snapHelper = new RecyclerViewPagerSnapHelper()
                .setGravity(RecyclerViewPagerSnapHelper.PagerGravity.START)
                .setPageSelectedListener(new rx.functions.Action2<Integer, View>() {
                    @Override
                    public void call(Integer integer, View view) {
                        // The snap helper reports a raw adapter position, so it is reduced to a
                        // real one first; no call is made when no item exists there, such as with
                        // an empty list.
                        RecyclerPagerAdapter adapter = getAdapter();
                        if (adapter != null && pageClickListener != null) {
                            int realPosition = adapter.getRealPosition(integer);
                            Object item = adapter.getItem(realPosition);
                            if (item != null) pageClickListener.call(item, realPosition, view);
                        }
                    }
                });// 实现 pager 效果
        snapHelper.attachToRecyclerView(this);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Makes a cancelled gesture smooth-scroll back to the snapped page.
        setSnapOnCancel(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null) attachListener.onWindowDetached();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener != null) attachListener.onWindowAttached();
    }

    /**
     * 循环模式下跳到循环列表中间的首页位置，并对齐当前页
     */
    public void resetToFirstPage() {
        if (getAdapter() != null && getAdapter().isLoop())
            scrollToPosition(getAdapter().getRealCount() * 10000);

        // Posted so the snap runs on a later message, after the layout that scrollToPosition
        // requests.
        post(new Runnable() {
            @Override
            public void run() {
                snapHelper.snapToTarget();
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter, including null, throws.
        if (adapter instanceof RecyclerPagerAdapter) {
            super.setAdapter(adapter);
            RecyclerPagerAdapter pagerAdapter = (RecyclerPagerAdapter) adapter;
            if (pagerAdapter.isLoop()) // 开启跳转到循环列表中间位置，这样可以给上一项留出位置
                scrollToPosition(pagerAdapter.getRealCount() * 10000);
        } else {
            throw new RuntimeException("RecyclerViewPager 需要用 RecyclerPagerAdapter ！");
        }
    }

    @Override
    public RecyclerPagerAdapter getAdapter() {
        // The cast holds because setAdapter only lets RecyclerPagerAdapter through.
        if (super.getAdapter() != null)
            return (RecyclerPagerAdapter) super.getAdapter();
        return null;
    }

    public void setPagerGravity(RecyclerViewPagerSnapHelper.PagerGravity gravity) {
        snapHelper.setGravity(gravity);
    }

    public RecyclerViewPager setAttachListener(AttachListener listener) {
        attachListener = listener;
        return this;
    }

    public RecyclerViewPager setPageClickListener(rx.functions.Action3<Object, Integer, View> listener) {
        pageClickListener = listener;
        return this;
    }

    @Override
    protected void onAutoScrollAnimationEnd() {
        // After each fixed-distance step, jumps the rest of the way so a page is aligned even when
        // scrollDistance differs from the page width.
        snapHelper.snapToTarget();
    }

    @Override
    public int getCurrentPosition() {
        // Returns the snap helper's last target as a raw adapter position, not a real one, which
        // is what smoothScrollToPosition in the base cancel handling needs; it is -1 before the
        // first snap.
        return snapHelper.getCurrentPosition();
    }

    /**
     * These overrides only narrow the return type so chained calls keep RecyclerViewPager's own
     * setters.
     */
    @Override
    public RecyclerViewPager setScrollDistance(int distance) {
        super.setScrollDistance(distance);
        return this;
    }

    @Override
    public RecyclerViewPager setAutoScroll(boolean autoScroll) {
        super.setAutoScroll(autoScroll);
        return this;
    }

    @Override
    public RecyclerViewPager postAutoScroll() {
        super.postAutoScroll();
        return this;
    }

    @Override
    public RecyclerViewPager stopAutoScroll() {
        super.stopAutoScroll();
        return this;
    }

    @Override
    public RecyclerViewPager setScrollOnRelease(boolean onRelease) {
        super.setScrollOnRelease(onRelease);
        return this;
    }

    /**
     * 设置可以横向滚动以展示 ViewPager 效果
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Because this is always true, the base animator never sees an end and keeps
        // auto-scrolling through the looped list.
        return true;
    }
}
