/*
 * Shows a horizontal strip of tabs, one TextView per item returned by the subclass's
 * getChannelList. The selected tab is marked by its color, optional bold and scale, and an
 * indicator view that slides beneath it. Selection can come from a tap (onClick), from setActive
 * or setTabBarSelect, or from a bound ViewPager, whose scroll offsets move the indicator, resize
 * it and blend tab colors frame by frame. Much of the work waits for layout: reload and setActive
 * set flags that onLayout consumes once real widths exist, and onLayout also re-centres the scroll
 * view and scrolls to the current tab. reload compares the list with a cached copy and rebuilds
 * the tabs only when it changed or when forced.
 */
package com.tencent.dreamreader.framework.topbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.StartupTracker;
import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.debug.DebugImpl;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.view.DimenUtils;
import com.tencent.news.utils.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * T is the channel item type; subclasses supply the list and map each item to an id and a display
 * name.
 */
public abstract class ChannelBarBase<T> extends FrameLayout implements View.OnClickListener {
    private ChannelBarBase.TabClickListener tabClickListener;
    /**
     * Recorded by computeLeftMargin from the scroll view's measured width.
     */
    protected int scrollViewWidth;
    /**
     * Sum of the estimated tab widths (text width plus left and right padding), computed in
     * initTabs before any layout and used to centre the strip.
     */
    protected int contentWidth;
    protected View indicator;
    /**
     * Indicator geometry in pixels, relative to the tab container; indicatorX is applied as a
     * translation, not as a layout position.
     */
    protected int indicatorWidth;
    protected float indicatorX;
    protected HorizontalScrollViewEx scrollView;
    private TextView selectedView;
    /**
     * Set only by setupWithViewPager; on a tap that changes the selection, onClick calls it to
     * move the pager.
     */
    private ChannelBarBase.TabClickListener viewPagerSwitcher;
    private ChannelBarBase.RefreshListener refreshListener;
    private TextView debugView;
    /**
     * False until the first onLayout and again after reload; while false, setActive leaves
     * scrolling and the indicator to the next layout pass.
     */
    private boolean laidOut;
    protected LinearLayout tabContainer;
    protected boolean scaleSelected = false;
    protected boolean boldSelected = true;
    protected boolean resizeIndicator = false;
    protected Context context;
    /**
     * Index of the selected tab; initTabs resets it to 0 when it falls outside the list.
     */
    protected int currentIndex;
    protected int tabCount;
    protected int tabPaddingLeft;
    protected int tabPaddingRight;
    private int tabPaddingBottom;
    private int tabPaddingTop;
    protected float indicatorMargin;
    protected int normalColor;
    protected int selectedColor;
    protected Boolean firstScroll;
    /**
     * Makes the next onLayout recompute the scroll view's left margin even when the bounds did not
     * change.
     */
    private boolean needsLayoutOffset;
    /**
     * Makes the next onLayout refresh the indicator and scroll to currentIndex, then clears
     * itself.
     */
    private boolean needsSelectionUpdate;
    /**
     * While true, every onLayout scrolls to currentIndex; the first scrollToTab call clears it.
     */
    private boolean scrollOnLayout;
    /**
     * Set by onLayout after posting a margin change; the global layout listener then requests
     * exactly one more layout.
     */
    private boolean pendingRelayout;
    private ViewPager viewPager;
    private boolean smoothScroll;
    /**
     * Serializes reload so two rebuilds cannot interleave their updates to cachedChannels and the
     * tab views.
     */
    private final Object lock;
    /**
     * Copy of the list last seen by reload, compared with List.equals, so element-wise, to detect
     * a change.
     */
    private final List<T> cachedChannels;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ChannelBarBase(Context context) {
        super(context);
        this.firstScroll = Boolean.valueOf(true);
        this.needsLayoutOffset = true;
        this.needsSelectionUpdate = true;
        this.scrollOnLayout = true;
        this.pendingRelayout = false;
        this.viewPager = null;
        this.smoothScroll = false;
        this.lock = new Object();
        this.cachedChannels = new ArrayList();
        // Paddings come from integer resources given in dp. Every tab except the last uses
        // tabPaddingRight on its right side; the last tab uses tabPaddingLeft there (see
        // createTabView).
        this.tabPaddingLeft = DimenUtils.dpToPixelSize(this.getResources().getInteger(R.integer.f));
        this.tabPaddingRight = DimenUtils.dpToPixelSize(this.getResources().getInteger(R.integer.g));
        this.tabPaddingBottom = DimenUtils.dpToPixelSize(3);
        this.tabPaddingTop = DimenUtils.dpToPixelSize(2);
        this.indicatorMargin = (float)DimenUtils.dpToPixelSize(5);
        this.normalColor = Application.getInstance().getResources().getColor(R.color.a_);
        this.selectedColor = Application.getInstance().getResources().getColor(R.color.aa);
        // Turns a pending margin change from onLayout into a single requestLayout after the global
        // layout pass, then clears the flag.
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (ChannelBarBase.this.pendingRelayout) {
                    ChannelBarBase.this.requestLayout();
                    ChannelBarBase.this.pendingRelayout = false;
                }

            }
        };
        this.context = context;
        // init runs last because it reads the context, paddings and colors set above. Any subclass
        // override of beforeInflate, getLayoutResId or getChannelList runs from here, before the
        // subclass's own field initializers.
        this.init();
    }

    /**
     * Same setup as the single-argument constructor; the two keep identical field defaults.
     */
    public ChannelBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.firstScroll = Boolean.valueOf(true);
        this.needsLayoutOffset = true;
        this.needsSelectionUpdate = true;
        this.scrollOnLayout = true;
        this.pendingRelayout = false;
        this.viewPager = null;
        this.smoothScroll = false;
        this.lock = new Object();
        this.cachedChannels = new ArrayList();
        this.tabPaddingLeft = DimenUtils.dpToPixelSize(this.getResources().getInteger(R.integer.f));
        this.tabPaddingRight = DimenUtils.dpToPixelSize(this.getResources().getInteger(R.integer.g));
        this.tabPaddingBottom = DimenUtils.dpToPixelSize(3);
        this.tabPaddingTop = DimenUtils.dpToPixelSize(2);
        this.indicatorMargin = (float)DimenUtils.dpToPixelSize(5);
        this.normalColor = Application.getInstance().getResources().getColor(R.color.a_);
        this.selectedColor = Application.getInstance().getResources().getColor(R.color.aa);
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (ChannelBarBase.this.pendingRelayout) {
                    ChannelBarBase.this.requestLayout();
                    ChannelBarBase.this.pendingRelayout = false;
                }

            }
        };
        this.context = context;
        this.init();
    }

    private void init() {
        StartupTracker.getInstance().record(StartupTracker.TAG, "ChannelBarBase Init start");
        // Hook for subclasses to prepare state before the layout is inflated.
        this.beforeInflate();
        // The inflated layout must contain the indicator, scroll view, tab container and debug
        // text views looked up below.
        LayoutInflater.from(this.context).inflate(this.getLayoutResId(), this, true);
        this.indicator = this.findViewById(R.id.js);
        this.scrollView = (HorizontalScrollViewEx)this.findViewById(R.id.jq);
        this.tabContainer = (LinearLayout)this.findViewById(R.id.jt);
        this.debugView = (TextView)this.findViewById(R.id.jp);
        // Needs tabContainer and indicator, so it must follow the lookups above.
        this.initTabs();
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        StartupTracker.getInstance().record(StartupTracker.TAG, "ChannelBarBase Init end");
    }

    /**
     * Removing before adding keeps a single registration of the listener, even though init already
     * added it once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Unregisters before detaching so the listener is not left on the tree observer.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Builds one tab per channel and estimates widths from text measurement, since real widths are
     * unknown before layout. A null list adds no tabs and leaves tabCount as it was.
     */
    private void initTabs() {
        TextView tabTextView = null;
        StartupTracker.getInstance().record(StartupTracker.TAG, "ChannelBarBase initView start");
        List<T> channelList = this.getChannelList();
        this.contentWidth = 0;
        if(channelList != null) {
            this.tabCount = channelList.size();
            if(this.currentIndex < 0 || this.currentIndex >= this.tabCount) {
                this.currentIndex = 0;
            }

            for(int i = 0; i < this.tabCount; ++i) {
                T channel = channelList.get(i);
                // Only the last tab gets matching left and right padding.
                tabTextView = this.createTabView(i == this.tabCount - 1);
                String channelName = this.getChannelName(channel);
                tabTextView.setText(channelName);
                // The tag holds the tab's index; onClick, updateIndicator, updateTextColors and
                // getTabText all read it back.
                tabTextView.setTag(Integer.valueOf(i));
                tabTextView.setOnClickListener(this);
                this.setTextColorState(tabTextView, false);
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
                // Estimated width, e.g. text 60px plus paddings of 12 and 12 gives 84.
                int textWidth = (int)(tabTextView.getPaint().measureText(channelName) + (float)this.tabPaddingLeft + (float)this.tabPaddingRight);
                if(i == this.currentIndex) {
                    // contentWidth still holds the sum of the earlier tabs here, so it is this
                    // tab's estimated left edge.
                    this.setIndicatorBounds(this.contentWidth, textWidth);
                    this.selectedView = tabTextView;
                    this.selectedView.setSelected(true);
                }

                this.tabContainer.addView(tabTextView);
                this.contentWidth += textWidth;
            }

            if(this.isIndicatorVisible()) {
                this.indicator.setVisibility(View.VISIBLE);
            } else {
                this.indicator.setVisibility(View.GONE);
            }
        }

        // The content width has changed, so the next layout must recompute the centring margin.
        this.needsLayoutOffset = true;
        this.updateTextColors();
        this.updateDebugInfo();
        StartupTracker.getInstance().record(StartupTracker.TAG, "ChannelBarBase initView end");
    }

    /**
     * Shows extra debug info only in debug builds and only when the layout has the debug view.
     */
    public void updateDebugInfo() {
        if(DebugUtils.isDebug() && this.debugView != null) {
            this.debugView.setVisibility(View.VISIBLE);
            this.debugView.setText(DebugImpl.getInstance().getExtraInfo());
        }

    }

    public void setDebugInfo(String debugInfo) {
        if(this.debugView != null) {
            this.debugView.setVisibility(View.VISIBLE);
            this.debugView.setText(debugInfo);
        }

    }

    /**
     * The last tab uses tabPaddingLeft on both sides; onPageScrolled, updateIndicator and
     * computeLeftMargin correct for this.
     */
    public TextView createTabView(boolean isLast) {
        TextView tv = new TextView(this.context);
        tv.setId(R.id.l);
        tv.setTextAppearance(this.context, R.style.er);
        tv.setGravity(Gravity.CENTER);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(this.tabPaddingLeft, this.tabPaddingTop, isLast?this.tabPaddingLeft:this.tabPaddingRight, this.tabPaddingBottom);
        return tv;
    }

    /**
     * Negative positions are ignored; an index past the end gives a null child, which the View
     * overload ignores.
     */
    public void setSelectedState(int position) {
        if(position >= 0) {
            this.setSelectedState(this.tabContainer.getChildAt(position));
        }
    }

    /**
     * Resets every other tab to the normal color, unselected and not bold, then marks the given
     * view; it must be a TextView because it is cast.
     */
    public void setSelectedState(View selectedTabView) {
        if(selectedTabView != null) {
            for(int i = 0; i < this.tabContainer.getChildCount(); ++i) {
                View v = this.tabContainer.getChildAt(i);
                if(v != selectedTabView && v instanceof TextView) {
                    TextView tv = (TextView)v;
                    this.setTextColorState(tv, false);
                    tv.setSelected(false);
                    if(this.boldSelected) {
                        tv.getPaint().setFakeBoldText(false);
                    }
                }
            }

            selectedTabView.setSelected(true);
            this.selectedView = (TextView)selectedTabView;
            this.setTextColorState(this.selectedView, true);
            if(this.boldSelected) {
                this.selectedView.getPaint().setFakeBoldText(true);
            }
        }

    }

    /**
     * Picks a scroll direction so a neighbour of the target stays visible. A tab cut off on the
     * right reveals rightwards and one cut off on the left reveals leftwards; a fully visible tab
     * scrolls in the direction of travel from the old currentIndex. E.g. currentIndex 2 and toTab
     * 5 fully visible calls ensureVisibleRight(5), which brings tab 6 into view.
     */
    public void scrollToTab(int toTab) {
        if (toTab >= 0 && this.tabContainer != null && this.tabContainer.getChildCount() > toTab) {
            TextView toTabView = (TextView) this.tabContainer.getChildAt(toTab);
            // Weight 1 gives the target full scale and bold.
            this.applyScale(toTabView, 1.0F);
            int left = toTabView.getLeft();
            if (toTabView.getMeasuredWidth() + left > this.scrollView.getScrollX() + this.scrollView.getWidth()) {
                this.ensureVisibleRight(toTab);
            } else if (left < this.scrollView.getScrollX()) {
                this.ensureVisibleLeft(toTab);
            } else if (toTab > this.currentIndex) {
                this.ensureVisibleRight(toTab);
            } else if (toTab < this.currentIndex) {
                this.ensureVisibleLeft(toTab);
            }

            // currentIndex changes only after the direction check above, which compares against
            // the old value.
            this.currentIndex = toTab;
            this.firstScroll = false;
            // From the first explicit scroll on, later layouts stop re-scrolling to currentIndex.
            this.scrollOnLayout = false;
        }
    }

    /**
     * Scale runs linearly from 0.9375 at weight 0 to 1.0 at weight 1, e.g. weight 0.5 gives
     * 0.96875; it applies only with scaleSelected, while bold is applied regardless.
     */
    private void applyScale(TextView toTabView, float weight) {
        if(toTabView != null && this.scaleSelected) {
            float ratio = 1.0F + 0.0625F * (weight - 1.0F);
            toTabView.setScaleX(ratio);
            toTabView.setScaleY(ratio);
        }
        this.applyBold(toTabView, weight);
    }

    /**
     * Bold switches on above 0.95 and off below 0.05; between these the current state stays, so it
     * flips only near the ends of a swipe.
     */
    private void applyBold(TextView tabView, float weight) {
        if(tabView != null && this.boldSelected) {
            if(weight > 0.95D) {
                tabView.getPaint().setFakeBoldText(true);
            } else if(weight < 0.05D) {
                tabView.getPaint().setFakeBoldText(false);
            }

            tabView.invalidate();
        }
    }

    /**
     * Scrolls to the tab before the given one so it shows too; for index 1 or 0, prevIndex > 0
     * fails and fullScroll is used instead of scrolling to tab 0.
     */
    public void ensureVisibleLeft(int currentIndex) {
        int prevIndex = currentIndex - 1;
        if(prevIndex > 0) {
            View prevTab = this.tabContainer.getChildAt(prevIndex);
            this.scrollView.scrollToChild(prevTab);
        } else {
            this.scrollView.fullScroll(17);
        }

    }

    /**
     * Scrolls to the tab after the given one; for the last tab it uses fullScroll instead.
     */
    public void ensureVisibleRight(int currentIndex) {
        int nextIndex = currentIndex + 1;
        if(nextIndex < this.tabContainer.getChildCount()) {
            View nextTab = this.tabContainer.getChildAt(nextIndex);
            this.scrollView.scrollToChild(nextTab);
        } else {
            this.scrollView.fullScroll(66);
        }

    }

    /**
     * Called with the page left of the swipe and an offset from 0 to 1. It blends the indicator
     * position and width between that tab and the next one.
     */
    public void onPageScrolled(int position, float offset) {
        TextView currentTabView = (TextView) this.tabContainer.getChildAt(position);
        if (currentTabView != null) {
            TextView nextTabView = null;
            int currentPos = currentTabView.getLeft();
            int currentWidth = currentTabView.getWidth();
            int nextWidth = 0;
            int nextIndex = position + 1;
            if (nextIndex < this.tabCount) {
                nextTabView = (TextView) this.tabContainer.getChildAt(nextIndex);
                if (nextTabView == null) {
                    return;
                }

                nextWidth = nextTabView.getWidth();
                // The last tab's right padding is tabPaddingLeft, so this converts its width to
                // the standard padding before the paddings are subtracted below.
                if (nextIndex == this.tabCount - 1) {
                    nextWidth = nextWidth - this.tabPaddingLeft + this.tabPaddingRight;
                }
            }

            // On the last page there is no next tab, nextWidth stays 0 and nothing moves.
            if (currentWidth > 0 && nextWidth > 0) {
                // E.g. left 100, width 80, offset 0.5, tabPaddingLeft 12, indicatorMargin 10:
                // (int)140 + 12 - 5 = 147.
                this.indicatorX = (float) ((int) ((float) currentPos + offset * (float) currentWidth)) + (float) this.tabPaddingLeft - this.indicatorMargin / 2.0F;
                // Blends the widths, strips both paddings and adds the margin, e.g. widths 80 and
                // 100 at offset 0.5 with paddings 12 and 12 and margin 10: 90 - 14 = 76.
                this.indicatorWidth = (int) ((float) currentWidth * (1.0F - offset) + offset * (float) nextWidth - ((float) (this.tabPaddingLeft + this.tabPaddingRight) - this.indicatorMargin));
                if (this.resizeIndicator) {
                    this.indicator.getLayoutParams().width = this.indicatorWidth;
                }

                this.updateIndicatorX((int) this.indicatorX);
                this.applyColorTransition(currentTabView, nextTabView, offset);
                this.applyScaleTransition(currentTabView, nextTabView, offset);
            }
        }
    }

    private void applyScaleTransition(TextView currentTab, TextView nextTab, float positionOffset) {
        this.applyScale(currentTab, 1.0F - positionOffset);
        this.applyScale(nextTab, positionOffset);
    }

    /**
     * With a fixed-width indicator, centres it inside the computed indicatorWidth, e.g.
     * indicatorWidth 76 and view width 20 shifts it by 28.
     */
    private void updateIndicatorX(int indicatorX) {
        if(!this.resizeIndicator) {
            indicatorX += (this.indicatorWidth - this.indicator.getWidth()) / 2;
        }

        ViewHelper.setViewTranslationX(this.indicator, (float)indicatorX);
    }

    /**
     * Places the indicator from the selected tab's actual layout position and width, so it is only
     * accurate after layout.
     */
    private void updateIndicator() {
        if(this.selectedView != null) {
            int currentIndex = ((Integer)this.selectedView.getTag()).intValue();
            View currentView = this.tabContainer.getChildAt(currentIndex);
            if(currentView == null) {
                return;
            }

            // The last tab has tabPaddingLeft on both sides, so both paddings removed are
            // tabPaddingLeft.
            if(currentIndex == this.tabContainer.getChildCount() - 1) {
                this.indicatorWidth = (int)((float)currentView.getWidth() - (float)(this.tabPaddingLeft * 2) + this.indicatorMargin);
            } else {
                this.indicatorWidth = (int)((float)currentView.getWidth() - (float)this.tabPaddingRight - (float)this.tabPaddingLeft + this.indicatorMargin);
            }

            this.indicatorX = (float)currentView.getLeft() + (float)this.tabPaddingLeft - this.indicatorMargin / 2.0F;
            if(this.resizeIndicator) {
                this.indicator.getLayoutParams().width = this.indicatorWidth;
            }

            this.updateIndicatorX((int)this.indicatorX);
            this.indicator.setFocusable(true);
            this.forceLayout();
        }

    }

    /**
     * Applies scale and bold only, with weight 1 for the selected tab and 0 for the rest; text
     * colors are set in setSelectedState.
     */
    private void updateTextColors() {
        if(this.selectedView != null && this.tabContainer != null && this.tabContainer.getChildCount() != 0) {
            int currentIndex = ((Integer)this.selectedView.getTag()).intValue();

            for(int i = 0; i < this.tabContainer.getChildCount(); ++i) {
                TextView currentView = (TextView)this.tabContainer.getChildAt(i);
                float positionOffset = 0.0F;
                if(i == currentIndex) {
                    positionOffset = 1.0F;
                }

                this.applyScale(currentView, positionOffset);
            }

        }
    }

    public void refreshSelection() {
        this.updateIndicator();
        this.updateTextColors();
    }

    /**
     * Assumes a tab is already selected, which initTabs provides for a non-empty list. Tapping the
     * selected tab posts a ChannelEvent with its id, or "" when that cannot be found, and reports
     * a reselect.
     */
    public void onClick(View v) {
        if(this.selectedView.equals(v)) {
            String channelId = "";
            List<T> tabs = this.getChannelList();
            if(tabs != null && this.currentIndex >= 0 && this.currentIndex < tabs.size()) {
                T channel = tabs.get(this.currentIndex);
                if(channel != null && this.getChannelId(channel) != null) {
                    channelId = this.getChannelId(channel);
                }
            }

            RxBus.getDefault().post(new ChannelEvent(channelId));
            if(this.tabClickListener != null) {
                this.tabClickListener.onTabReselect(this.currentIndex);
            }
        } else {
            // Order matters: setSelectedState sets selectedView, scrollToTab then reads its tag
            // and updates currentIndex, so every listener below receives the new index.
            this.setSelectedState(v);
            this.scrollToTab(((Integer)this.selectedView.getTag()).intValue());
            this.updateIndicator();
            if(this.tabClickListener != null) {
                this.tabClickListener.onTabClick(this.currentIndex);
            }

            this.onChannelSelected(this.currentIndex);

            if(this.viewPagerSwitcher != null) {
                this.viewPagerSwitcher.onTabClick(this.currentIndex);
            }

            this.updateTextColors();
        }

    }

    /**
     * Before the first layout, tab widths are unknown, so it records the index, builds the tabs if
     * there are none, and leaves scrolling and the indicator to onLayout.
     */
    public void setActive(int position) {
        if(!this.laidOut) {
            this.currentIndex = position;
            if(this.tabContainer.getChildCount() == 0) {
                this.initTabs();
            }

            this.setSelectedState(position);
            this.needsSelectionUpdate = true;
            this.requestLayout();
        } else {
            this.setSelectedState(position);
            this.scrollToTab(position);
            this.updateIndicator();
        }

    }

    /**
     * Rebuilds the tabs when forced or when the list differs from the cached copy. It keeps the
     * previous selection by matching the selected tab's text, ignoring case, against the new
     * names.
     */
    public void reload(boolean force) {
        synchronized(this.lock) {
            if(force || !this.cachedChannels.equals(this.getChannelList())) {
                this.needsLayoutOffset = true;
                this.laidOut = false;
                if(this.selectedView != null) {
                    String selectedName = this.selectedView.getText().toString();
                    List<T> newChannels = this.getChannelList();
                    // Nulls are removed from the list returned by getChannelList; the loop walks a
                    // copy, so each removal leaves the iteration undisturbed.
                    List<T> newData = newChannels != null ? new ArrayList(newChannels) : new ArrayList();
                    Iterator iterator = newData.iterator();

                    while(iterator.hasNext()) {
                        T channel = (T) iterator.next();
                        if(channel == null) {
                            newChannels.remove((Object)null);
                        }
                    }

                    this.cachedChannels.clear();
                    if(newChannels != null) {
                        this.cachedChannels.addAll(newChannels);
                        this.tabCount = newChannels.size();

                        // If no name matches, currentIndex keeps its old value, and initTabs
                        // resets it to 0 when it is out of range.
                        for(int i = 0; i < this.tabCount; ++i) {
                            if(this.getChannelName(newChannels.get(i)).equalsIgnoreCase(selectedName)) {
                                this.currentIndex = i;
                                log("找到上次选中页卡[name-%s，index-%s]", new Object[]{selectedName, Integer.valueOf(this.currentIndex)});
                                break;
                            }
                        }
                    }

                    log("导航刷新，选中[index-%s，size-%s]", new Object[]{Integer.valueOf(this.currentIndex), Integer.valueOf(this.tabCount)});
                }

                // With laidOut now false and no tabs left, setActive rebuilds the tabs through
                // initTabs and defers selection to the next layout.
                this.removeAllTabs();
                this.needsSelectionUpdate = true;
                this.scrollOnLayout = true;
                this.setActive(this.currentIndex);
                if(this.refreshListener != null) {
                    this.refreshListener.onRefresh(this.currentIndex);
                }
            } else {
                // The list is unchanged, so only the selection is reapplied.
                this.setActive(this.currentIndex);
            }
        }
    }

    /**
     * Called by subclasses after their tab list changed, once they have set their own visibility.
     * The tabs are rebuilt when the list differs from the one shown, or always when force is set.
     */
    public void updateVisibility(boolean force) {
        this.reload(force);
        this.onDataChanged();
    }

    /**
     * Hook for subclasses, run after updateVisibility has rebuilt the tabs.
     */
    protected void onDataChanged() {
    }

    /**
     * Hook for subclasses, run when a tap selects another tab.
     */
    protected void onChannelSelected(int position) {
    }

    public void setOnChannelBarClickListener(ChannelBarBase.TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setOnChannelBarRefreshListener(ChannelBarBase.RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Does nothing when the index equals currentIndex, so tab styles are not refreshed in that
     * case.
     */
    public void setTabBarSelect(int selectIndex) {
        if(this.getCurrentIndex() == selectIndex) {
            return;
        }
        this.setSelectedState(selectIndex);
        this.scrollToTab(selectIndex);
        this.refreshSelection();
    }

    /**
     * Used before layout with estimated bounds, e.g. left 84, width 90, paddings 12 and 12, margin
     * 10: X = 84 + 12 - 5 = 91, width = 90 - 24 + 10 = 76.
     */
    protected void setIndicatorBounds(int left, int width) {
        this.indicatorX = (float)left + (float)this.tabPaddingLeft - this.indicatorMargin / 2.0F;
        this.indicatorWidth = (int)((float)width - (float)this.tabPaddingLeft - (float)this.tabPaddingRight + this.indicatorMargin);
        if(this.resizeIndicator) {
            this.indicator.getLayoutParams().width = this.indicatorWidth;
        }

        this.updateIndicatorX((int)this.indicatorX);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * offset is the parent's width minus this view's right edge, i.e. the space to its right, and
     * it feeds the centring margin. The steps after super.onLayout need the children's new
     * positions.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(this.needsLayoutOffset || changed) {
            View parent = (View) this.getParent();
            if (parent != null) {
                int parentWidth = parent.getMeasuredWidth();
                int offset = parentWidth - r;
                this.postScrollOffset( offset);
                this.needsLayoutOffset = false;
                // The margin is applied in a posted runnable, so another layout is needed; the
                // global layout listener requests it.
                this.pendingRelayout = true;
            }
        }

        super.onLayout(changed, l, t, r, b);
        if(this.scrollOnLayout) {
            this.scrollToTab(this.currentIndex);
        }

        this.laidOut = true;
        if(this.needsSelectionUpdate) {
            this.needsSelectionUpdate = false;
            this.updateIndicator();
            this.scrollToTab(this.currentIndex);
        }

    }

    /**
     * Posts a forced reload through the application rather than rebuilding inside this callback.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Application.getInstance().post(new Runnable() {
            public void run() {
                ChannelBarBase.this.reload(true);
            }
        });
    }

    /**
     * Computes the margin now from current measurements but applies it later; the scroll view's
     * parent must use RelativeLayout.LayoutParams because of the cast.
     */
    protected void postScrollOffset(final int offset) {
        final int marginLeft = this.computeLeftMargin(offset);
        this.post(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ChannelBarBase.this.scrollView.getLayoutParams();
                lp.leftMargin = marginLeft;
                ChannelBarBase.this.scrollView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Adds tabPaddingLeft minus tabPaddingRight because contentWidth gave the last tab right
     * padding, while it really has left padding. Narrower content is centred, e.g. width 400,
     * offset 40, content 200 gives (400 + 40 - 200) / 2 = 120. Otherwise the margin is the
     * leftover width or 0, e.g. content 380 gives 20.
     */
    protected int computeLeftMargin(int offset) {
        this.scrollViewWidth = this.scrollView.getMeasuredWidth();
        int actualWidth = this.contentWidth + this.tabPaddingLeft - this.tabPaddingRight;
        int leftMargin;
        if(actualWidth < this.getMeasuredWidth() - offset) {
            leftMargin = (this.getMeasuredWidth() + offset - actualWidth) / 2;
        } else {
            leftMargin = Math.max(0, this.getMeasuredWidth() - actualWidth);
        }

        return leftMargin;
    }

    /**
     * Sets one of the two fixed colors with no blending.
     */
    private void setTextColorState(TextView tabText, boolean isSelected) {
        if(tabText != null) {
            String tabTitle = this.getTabText(tabText);
            int selectedColor = this.selectedColor;
            int normalColor = this.normalColor;
            tabText.setTextColor(!isSelected?normalColor:selectedColor);
        }

    }

    private void applyColorTransition(TextView currentTab, TextView nextTab, float positionOffset) {
        this.applyColor(currentTab, true, positionOffset);
        this.applyColor(nextTab, false, positionOffset);
    }

    /**
     * Blends each ARGB channel linearly. With isSelected the color moves from selected toward
     * normal as the offset grows; otherwise it moves the other way. E.g. red 255 selected and 0
     * normal at offset 0.25: the current tab gets 255 - 63 = 192 and the next gets 63.
     */
    private void applyColor(TextView tabText, boolean isSelected, float positionOffset) {
        if(tabText != null) {
            String tabTitle = this.getTabText(tabText);
            int selectedColor = this.selectedColor;
            int normalColor = this.normalColor;
            int a = Color.alpha(selectedColor) - Color.alpha(normalColor);
            int r = Color.red(selectedColor) - Color.red(normalColor);
            int g = Color.green(selectedColor) - Color.green(normalColor);
            int b = Color.blue(selectedColor) - Color.blue(normalColor);
            int currentColor;
            if(isSelected) {
                currentColor = Color.argb(Color.alpha(selectedColor) - (int)((float)a * positionOffset), Color.red(selectedColor) - (int)((float)r * positionOffset), Color.green(selectedColor) - (int)((float)g * positionOffset), Color.blue(selectedColor) - (int)((float)b * positionOffset));
            } else {
                currentColor = Color.argb(Color.alpha(normalColor) + (int)((float)a * positionOffset), Color.red(normalColor) + (int)((float)r * positionOffset), Color.green(normalColor) + (int)((float)g * positionOffset), Color.blue(normalColor) + (int)((float)b * positionOffset));
            }

            tabText.setTextColor(currentColor);
        }

    }

    /**
     * Override to change the tab text size; the value is in pixels.
     */
    protected float getTextSize() {
        return DimenUtils.resToPixelSize(R.dimen.a6);
    }

    /**
     * Returns the channel id behind a tab via its index tag; any failure (no tag, null list, index
     * out of range) yields "".
     */
    private String getTabText(TextView view) {
        String tabTitle = "";

        try {
            int index = ((Integer)view.getTag()).intValue();
            tabTitle = this.getChannelId(this.getChannelList().get(index));
        } catch (Exception e) {
        }
        return tabTitle;
    }

    /**
     * Cuts the text to length characters and appends "...", e.g. ("abcdef", 3) gives "abc..."; a
     * length of 0 or less, or one not shorter than the text, returns it unchanged, and empty or
     * null gives "".
     */
    protected String ellipsize(String text, int length) {
        if(TextUtils.isEmpty(text)) {
            return "";
        } else {
            return length > 0 && length < text.length()?(new StringBuilder()).append(text, 0, length).append("...").toString():text;
        }
    }

    public TextView getDebugInfo() {
        return this.debugView;
    }

    /**
     * Formats with String.format and sends the result to LogUploader under this class's tag.
     */
    public static void log(String format, Object... args) {
        String log = String.format(format, args);
        LogUploader.logInfo2("ChannelBarBase", log);
    }

    /**
     * setupWithViewPager
     * @return true表示成功，如果返回false表示异常
     * @param pager
     */
    public boolean setupWithViewPager(ViewPager pager) {
        // In debug builds a missing adapter or a count mismatch shows a toast and throws;
        // otherwise it returns false and binds nothing.
        PagerAdapter adapter = pager.getAdapter();
        if(adapter == null) {
            if(DebugUtils.isDebug()) {
                TipsToast.getInstance().showDebugTips("ViewPager does not have a PagerAdapter set");
                throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
            }
            return false;
        } else if(adapter.getCount() != this.getChannelList().size()) {
            if(DebugUtils.isDebug()) {
                TipsToast.getInstance().showDebugTips("ViewPager中的数据数量必须与ChannelBar的数量相同！");
                throw new IllegalStateException("ViewPager中的数据数量必须与ChannelBar的数量相同！");
            }
            return false;
        } else {
            // Rebuilds the tabs before binding so they match the adapter's items.
            this.resetTabs();
            this.viewPager = pager;
            this.viewPager.addOnPageChangeListener(new ChannelBarBase.PageChangeListener(this));
            // A tab click that changes the selection now moves the pager; page swipes flow back
            // through PageChangeListener.
            this.viewPagerSwitcher = new ChannelBarBase.ViewPagerSwitcher(this);
            if(adapter.getCount() > 0) {
                // Syncs the bar to the pager's current page; this does nothing if it already
                // equals currentIndex.
                this.setTabBarSelect(pager.getCurrentItem());
            }
            return true;
        }
    }

    public Boolean hasNoViewPager() {
        return Boolean.valueOf(viewPager == null);
    }

    public void setViewPagerSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Clears the tab views, then forces reload to rebuild them.
     */
    private void resetTabs() {
        this.removeAllTabs();
        this.reload(true);
    }

    private void removeAllTabs() {
        this.tabContainer.removeAllViews();
    }

    /**
     * Called often and may return null; callers above check for null in most places.
     */
    public abstract List<T> getChannelList();

    /**
     * Override to supply another layout; it must contain the same view ids, with a
     * HorizontalScrollViewEx placed in a RelativeLayout.
     */
    protected int getLayoutResId() {
        return R.layout.bi;
    }

    protected void beforeInflate() {
    }

    public abstract String getChannelId(T channel);

    protected abstract String getChannelName(T channel);

    /**
     * Override to hide the indicator; initTabs reads it each time the tabs are built.
     */
    protected boolean isIndicatorVisible() {
        return true;
    }

    /**
     * Called by reload after a rebuild, with the selected index found for the new list.
     */
    public interface RefreshListener {
        void onRefresh(int position);
    }

    /**
     * Holds the bar through a WeakReference, so this listener does not keep it from being
     * collected. It does nothing once the bar is gone.
     */
    private static class ViewPagerSwitcher implements ChannelBarBase.TabClickListener {
        private final WeakReference<ChannelBarBase> barRef;

        ViewPagerSwitcher(ChannelBarBase bar) {
            this.barRef = new WeakReference(bar);
        }

        public void onTabClick(int position) {
            ChannelBarBase bar = this.barRef.get();
            if(bar == null) {
                return;
            }
            if (bar.viewPager != null){
                // setTabBarSelect then returns early, because onClick has already set currentIndex
                // to this position.
                bar.viewPager.setCurrentItem(position, bar.smoothScroll);
                bar.setTabBarSelect(position);
            }


        }

        public void onTabReselect(int position) {
        }
    }

    /**
     * Forwards swipe offsets to the bar while a page moves, and commits the selection only when
     * scrolling settles.
     */
    private static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int selectedPosition = 0;
        private final WeakReference<ChannelBarBase> barRef;

        public PageChangeListener(ChannelBarBase bar) {
            this.barRef = new WeakReference(bar);
            // Starts from the bar's current index, so a settle with no page change reselects the
            // current tab.
            this.selectedPosition = bar.currentIndex;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (this.barRef.get() != null) {
                this.barRef.get().onPageScrolled(position, positionOffset);
            }

        }

        @Override
        public void onPageSelected(int position) {
            this.selectedPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Commits the last page reported by onPageSelected once the scroll state returns to 0.
            if(state == 0 && this.barRef.get() != null) {
                this.barRef.get().setTabBarSelect(this.selectedPosition);
            }

        }
    }

    /**
     * onTabClick fires when a tap selects another tab; onTabReselect fires when the selected tab
     * is tapped again.
     */
    public interface TabClickListener {
        void onTabClick(int position);

        void onTabReselect(int position);
    }
}
