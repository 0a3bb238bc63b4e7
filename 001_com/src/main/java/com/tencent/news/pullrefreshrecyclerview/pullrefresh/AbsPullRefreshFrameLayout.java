/*
 * Hosts either a pull-refresh recycler view or a pull-refresh list view and drives whichever one
 * is active through a shared set of display states. Construction reads header, footer, background
 * and type flags from XML attributes or constructor arguments, picks the active view, pushes the
 * flags into it, initialises it and resets the layout. After that, setState maps a small integer
 * to one of the show methods; each sets the active view's visibility and foot, then calls this
 * layout's own interface methods such as resetLayout, showError or showNoNetwork, which subclasses
 * implement.
 */
package com.tencent.news.pullrefreshrecyclerview.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.news.pullrefreshrecyclerview.PullRefreshResources;
import com.tencent.news.pullrefreshrecyclerview.api.PullRefreshLayout;

/**
 * 这个类用来维护xml布局的ListView或者RecyclerView 使得两个通过代码来动态切换
 *
 */
public abstract class AbsPullRefreshFrameLayout extends FrameLayout implements PullRefreshLayout {

    /**
     * Only one of these two is used, as chosen by isRecyclerView; initViews throws if the chosen
     * one is still null.
     */
    protected AbsPullRefreshRecyclerView pullRefreshRecyclerView;
    protected AbsPullRefreshListView pullRefreshListView;

    protected Context context;

    protected boolean hasBackground = true;//是否有加载背景图标
    protected boolean hasHeader, hasFooter;//是否有header footer
    protected boolean hasSearchHeader; //搜索引导条
    protected boolean hasDivider;
    /**
     * Sent to the active view by initViews; it starts as getDefaultFooterType(), a subclass method
     * called during construction.
     */
    protected int footerType;

    //加载时的样式
    protected int loadingBgType;


    /**
     * Decided once in initViews; refreshLayout, setTransparentBg and every state method branch on
     * it to reach the active view.
     */
    private boolean isRecyclerView;

    protected int listType;

    /**
     * Read only by hideContent, which passes it to setHeaderVisible; false unless
     * setLoadingShowCircleOnly changes it.
     */
    protected boolean showCircleOnly = false;

    public AbsPullRefreshFrameLayout(Context context) {
        this(context, null);
    }

    public AbsPullRefreshFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Programmatic constructor: it skips initAttributes, so hasSearchHeader and hasDivider stay
     * false, listType stays 0, and the footer and loading-background types take the subclass
     * defaults.
     */
    public AbsPullRefreshFrameLayout(Context context, boolean hasHeader, boolean hasFooter) {
        super(context);

        this.hasBackground = true;
        this.footerType = getDefaultFooterType();
        this.loadingBgType = getDefaultLoadingBgType();

        this.context = context;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;

        initViews();
    }

    public AbsPullRefreshFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hasBackground = true;
        this.footerType = getDefaultFooterType();
        this.loadingBgType = getDefaultLoadingBgType();

        // The context field must be set before initAttributes, because that method reads
        // this.context rather than its parameter; with the order swapped it would throw a
        // NullPointerException.
        this.context = context;
        initAttributes(context, attrs);
        initViews();
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = null;
        // Unset attributes fall back to no header, no footer, background on, no search header, no
        // divider, and the getDefault*Type() values for footer, loading background and list type;
        // the TypedArray is recycled in finally even if a read throws.
        try {
            array = this.context.obtainStyledAttributes(attrs, PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout);
            hasHeader = array.getBoolean(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_has_header, false);
            hasFooter = array.getBoolean(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_has_footer, false);
            footerType = array.getInt(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_footer_type, getDefaultFooterType());
            hasBackground = array.getBoolean(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_has_background, true);
            loadingBgType = array.getInt(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_loading_background_type, getDefaultLoadingBgType());
            hasSearchHeader = array.getBoolean(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_has_search_header, false);
            hasDivider = array.getBoolean(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_has_divider, false);
            listType = array.getInt(PullRefreshResources.StyleableAttrs.PullToRefreshFrameLayout_list_type, getDefaultListViewType());
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    /**
     * Runs inside the constructor, so the overridden isHeaderShowing, finishRefresh and
     * startLoading execute before any subclass field initializer or constructor body; the active
     * view must already be assigned by these calls, or the null check below throws.
     */
    private void initViews() {
        isRecyclerView = isHeaderShowing();
        finishRefresh();
        startLoading();

        if (isRecyclerView) {
            if (pullRefreshRecyclerView == null) {
                throw new RuntimeException("Please init pullRefreshRecyclerView first");
            }
            pullRefreshRecyclerView.setHasHeader(hasHeader);
            pullRefreshRecyclerView.setHasFooter(hasFooter);
            pullRefreshRecyclerView.setFooterType(footerType);
            pullRefreshRecyclerView.setHasBackground(hasBackground);
            pullRefreshRecyclerView.init();
        } else {
            if (pullRefreshListView == null) {
                throw new RuntimeException("Please init pullToRefreshListView first");
            }
            pullRefreshListView.setHasHeader(hasHeader);
            pullRefreshListView.setHasFooter(hasFooter);
            pullRefreshListView.setFooterType(footerType);
            pullRefreshListView.setHasBackground(hasBackground);
            pullRefreshListView.initView();
        }
        refreshLayout();
    }

    /**
     * Returns the layout to its base look: the subclass's showEmpty and hideLoadingBg run first,
     * then the active view resets itself, through resetViews for the recycler or refreshViews for
     * the list.
     */
    public void refreshLayout() {
        showEmpty();
        hideLoadingBg();
        if (isRecyclerView) {
            pullRefreshRecyclerView.resetViews();
        } else {
            pullRefreshListView.refreshViews();
        }
    }


    public void setTransparentBg() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setTransparentBg();
        } else {
            pullRefreshListView.setTransparentBg();
        }
    }


    public AbsPullRefreshRecyclerView getPullRefreshRecyclerView() {
        return pullRefreshRecyclerView;
    }

    /**
     * The active view's foot and this layout's footer are separate switches: here the view's foot
     * is turned on while hideFooterLoading turns the layout footer off.
     */
    protected void showNormal() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setFootVisibility(true);
            pullRefreshRecyclerView.setVisibility(VISIBLE);
        } else {
            pullRefreshListView.setFootVisibility(true);
            pullRefreshListView.setVisibility(VISIBLE);
        }
        hideFooterLoading();
        resetLayout();
        showNoNetwork();
    }

    /**
     * Hides the list; the header stays visible only if setLoadingShowCircleOnly(true) was called
     * earlier.
     */
    protected void hideContent() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setVisibility(GONE);
        } else {
            pullRefreshListView.setVisibility(GONE);
        }
        setHeaderVisible(showCircleOnly);
        resetLayout();
        showNoNetwork();
    }

    public void setLoadingShowCircleOnly(boolean value) {
        this.showCircleOnly = value;
    }

    protected void showEmptyState() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setVisibility(GONE);
        } else {
            pullRefreshListView.setVisibility(GONE);
        }
        showLoadingBg();
        hideFooterLoading();
        showNoNetwork();
    }

    /**
     * Makes the same calls as showBlankLoading, except that the active view is hidden instead of
     * shown with its foot; these two are the only states that do not call showNoNetwork.
     */
    protected void showErrorState() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setVisibility(GONE);
        } else {
            pullRefreshListView.setVisibility(GONE);
        }
        showError();
        resetLayout();
        setFooterVisible(true);
    }

    protected void showListWithoutFoot() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setVisibility(VISIBLE);
            pullRefreshRecyclerView.setFootVisibility(false);
        } else {
            pullRefreshListView.setVisibility(VISIBLE);
            pullRefreshListView.setFootVisibility(false);
        }
        hideFooterLoading();
        showLoadingBg();
        showNoNetwork();
    }

    /**
     * The active view gets a user-defined foot view whose text is the i_am_longly string resource;
     * then the layout footer is hidden and the layout reset.
     */
    protected void showLongFoot() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setUserDefinedFootView(
                    context.getResources().getString(PullRefreshResources.StringResources.i_am_longly), true);
            pullRefreshRecyclerView.setVisibility(VISIBLE);
        } else {
            pullRefreshListView.setUserDefinedFootView(
                    context.getResources().getString(PullRefreshResources.StringResources.i_am_longly), true);
            pullRefreshListView.setVisibility(VISIBLE);
        }
        hideFooterLoading();
        resetLayout();
        showNoNetwork();
    }

    protected void showFootWithoutLoading() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setFootVisibility(true);
            pullRefreshRecyclerView.setVisibility(VISIBLE);
        } else {
            pullRefreshListView.setFootVisibility(true);
            pullRefreshListView.setVisibility(VISIBLE);
        }
        setHeaderVisible(false);
        resetLayout();
        showNoNetwork();
    }

    protected void showBlankLoading() {
        if (isRecyclerView) {
            pullRefreshRecyclerView.setFootVisibility(true);
            pullRefreshRecyclerView.setVisibility(VISIBLE);
        } else {
            pullRefreshListView.setFootVisibility(true);
            pullRefreshListView.setVisibility(VISIBLE);
        }
        showError();
        resetLayout();
        setFooterVisible(true);
    }

    /**
     * Codes map as 0 normal, 1 empty, 2 error, 3 hidden content, 4 list without foot, 5 long foot,
     * 6 foot without loading, 9 blank loading; 7, 8 and any other value do nothing. For example,
     * setState(2) hides the active view, calls showError and resetLayout, then makes the footer
     * visible.
     */
    public void setState(int state) {
        switch (state) {
            case 0:
                showNormal();
                break;
            case 1:
                showEmptyState();
                break;
            case 2:
                showErrorState();
                break;
            case 3:
                hideContent();
                break;
            case 4:
                showListWithoutFoot();
                break;
            case 5:
                showLongFoot();
                break;
            case 6:
                showFootWithoutLoading();
                break;
            case 9:
                showBlankLoading();
                break;
        }
    }

    /**
     * Only turns this layout's footer off through setFooterVisible; the active view's own foot
     * visibility is left unchanged.
     */
    private void hideFooterLoading() {
        setFooterVisible(false);
    }

}
