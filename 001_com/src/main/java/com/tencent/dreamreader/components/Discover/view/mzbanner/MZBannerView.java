/*
 * Stacks a CustomViewPager and a bottom row of dots in one frame. setPages copies the data,
 * installs a new adapter and, when looping, starts in the middle of a repeated range so the user
 * can swipe both ways. Every pager position is reduced modulo the data count before it reaches the
 * dots, the registered page listeners, the holder or the click listener. Auto play runs on a
 * main-looper handler: start and pause add and remove one self-repeating runnable that moves
 * forward one page each DELAY milliseconds.
 */
package com.tencent.dreamreader.components.Discover.view.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.dreamreader.components.Discover.view.mzbanner.holder.HolderCreator;
import com.tencent.dreamreader.components.Discover.view.mzbanner.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: pages built by the given holders, optional looping, a dot indicator and
 * auto play.
 */
public class MZBannerView<T> extends FrameLayout {

  /**
   * Called with the page view and the position in the data list.
   */
  public interface BannerPageClickListener {
    void onPageClick(View view, int position);
  }

  /**
   * Auto-play interval, in milliseconds.
   */
  private static final int DELAY = 3000;
  // looping pages repeat the data this many times, starting in the middle
  private static final int LOOP_FACTOR = 500;

  private final CustomViewPager mViewPager;
  private final LinearLayout mIndicatorContainer;
  /**
   * Bound to the main looper, so the runnable always moves the pager on the UI thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * The banner's own copy of the data; setPages refills it, so later edits to the caller's list
   * are not seen.
   */
  private final List<T> mDatas = new ArrayList<>();
  /**
   * instantiateItem calls this without a null check, so setPages must set it before the pager
   * builds pages.
   */
  private HolderCreator<ViewHolder<T>> mHolderCreator;
  private BannerPageClickListener mClickListener;
  /**
   * These listeners receive data positions, not pager positions.
   */
  private final List<ViewPager.OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
  /**
   * Read by setPages to pick the start page and by getCount on every call, so set it before
   * setPages.
   */
  private boolean mCanLoop = true;
  private boolean mIsPlaying = false;

  private final Runnable mLoopRunnable = new Runnable() {
    @Override
    public void run() {
      // Stops rescheduling itself once paused or when there is one page or none, so playback
      // resumes only through another start.
      if (mIsPlaying && getRealCount() > 1) {
        int next = mViewPager.getCurrentItem() + 1;
        // Wraps from the last pager position back to 0. Without looping, three pages go 0, 1, 2,
        // then 0; with looping the end is 500 rounds away.
        if (next >= mViewPager.getAdapter().getCount()) {
          next = 0;
        }
        mViewPager.setCurrentItem(next, true);
        mHandler.postDelayed(this, DELAY);
      }
    }
  };

  public MZBannerView(Context context) {
    this(context, null);
  }

  public MZBannerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The pager is added before the dot row, so the dots are drawn on top of it.
    mViewPager = new CustomViewPager(context);
    addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mIndicatorContainer = new LinearLayout(context);
    mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
    LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    indicatorParams.bottomMargin = dp(8);
    addView(mIndicatorContainer, indicatorParams);
    // One internal listener converts pager positions to data positions for all outside listeners.
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
          // The offsets are passed through unchanged; only the position is converted.
          l.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
      }

      @Override
      public void onPageSelected(int position) {
        int realPosition = toRealPosition(position);
        // The dots are updated before outside listeners hear of the new page.
        updateIndicator(realPosition);
        for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
          l.onPageSelected(realPosition);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
          l.onPageScrollStateChanged(state);
        }
      }
    });
  }

  public CustomViewPager getViewPager() {
    return mViewPager;
  }

  public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
    mPageChangeListeners.add(listener);
  }

  public void setBannerPageClickListener(BannerPageClickListener listener) {
    mClickListener = listener;
  }

  public void setCanLoop(boolean canLoop) {
    mCanLoop = canLoop;
  }

  public void setIndicatorVisible(boolean visible) {
    mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setPages(List<T> datas, HolderCreator<ViewHolder<T>> holderCreator) {
    mDatas.clear();
    // Null data leaves the banner empty, with no dots.
    if (datas != null) {
      mDatas.addAll(datas);
    }
    mHolderCreator = holderCreator;
    // A fresh adapter each call, so the pager rebuilds every page.
    mViewPager.setAdapter(new BannerPagerAdapter());
    int start = 0;
    if (mCanLoop && getRealCount() > 1) {
      // With 3 items, the count is 1500 and middle is 750; 750 % 3 is 0, so start 750 maps to data
      // index 0, which matches the updateIndicator(0) call below.
      int middle = getRealCount() * LOOP_FACTOR / 2;
      start = middle - middle % getRealCount();
    }
    mViewPager.setCurrentItem(start, false);
    // Dots are rebuilt for the new count, then the first is lit to match the start page.
    buildIndicator();
    updateIndicator(0);
  }

  public boolean isPlaying() {
    return mIsPlaying;
  }

  public void start() {
    // Before setPages there is nothing to play.
    if (mViewPager.getAdapter() == null) {
      return;
    }
    mIsPlaying = true;
    // Removing the runnable first keeps a repeated start from queuing a second one, which would
    // advance the pages twice as often.
    mHandler.removeCallbacks(mLoopRunnable);
    mHandler.postDelayed(mLoopRunnable, DELAY);
  }

  public void pause() {
    mIsPlaying = false;
    mHandler.removeCallbacks(mLoopRunnable);
  }

  private int getRealCount() {
    return mDatas.size();
  }

  private int toRealPosition(int position) {
    int count = getRealCount();
    // Pager position 751 with 3 items gives 1; an empty list gives 0 rather than dividing by zero.
    return count == 0 ? 0 : position % count;
  }

  private void buildIndicator() {
    mIndicatorContainer.removeAllViews();
    // One 6dp dot with 3dp on each side for each item; updateIndicator sets their colours.
    for (int i = 0; i < getRealCount(); i++) {
      View dot = new View(getContext());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
      params.leftMargin = dp(3);
      params.rightMargin = dp(3);
      mIndicatorContainer.addView(dot, params);
    }
  }

  private void updateIndicator(int realPosition) {
    for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
      // A new oval for each dot on every update: white for the selected dot, half-transparent
      // white for the rest.
      GradientDrawable dot = new GradientDrawable();
      dot.setShape(GradientDrawable.OVAL);
      dot.setColor(i == realPosition ? Color.WHITE : 0x80FFFFFF);
      mIndicatorContainer.getChildAt(i).setBackgroundDrawable(dot);
    }
  }

  private int dp(int value) {
    // Rounds to the nearest pixel: 6dp at density 2.75 is 16.5, plus 0.5 gives 17.
    return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
  }

  private class BannerPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      // Pages repeat only with looping on and more than one item; a single page never repeats.
      if (mCanLoop && getRealCount() > 1) {
        return getRealCount() * LOOP_FACTOR;
      }
      return getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page is keyed by its own view, because instantiateItem returns that view.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      final int realPosition = toRealPosition(position);
      // Every instantiation makes a new holder and view; pages removed by destroyItem are not
      // reused.
      ViewHolder<T> holder = mHolderCreator.createViewHolder();
      View view = holder.createView(container.getContext());
      // The holder is bound with the data index, not the pager position.
      holder.bindView(container.getContext(), realPosition, mDatas.get(realPosition));
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mClickListener != null) {
            // Reports the data index captured when the page was built.
            mClickListener.onPageClick(v, realPosition);
          }
        }
      });
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }
}
