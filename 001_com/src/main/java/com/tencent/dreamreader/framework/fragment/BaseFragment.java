package com.tencent.dreamreader.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.immersive.ImmersiveHelper;
import com.tencent.news.recyclepager.BasePageFragment;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;

public abstract class BaseFragment extends BasePageFragment implements PageSource {

    protected boolean hasInitialized = false;

    protected String pageId = "";

    private int pageIndex = 0;

    @Override
    public String getFromPage() {
        // The search starts at the parent because the root view carries this fragment as its own
        // tag. Starting at the root would call back into this method without end.
        if (this.rootView != null && this.rootView.getParent() instanceof View) {
            PageSource parent = PageSourceHelper.findPageSource((View) this.rootView.getParent());
            if (parent != null) {
                return parent.getFromPage();
            }
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root view is tagged with this fragment so that descendant views can find it as their
        // page source.
        PageSourceHelper.bindPageSource(view, this);
        // The padding is applied only when a subclass opts in and the activity reports that it
        // supports an immersive title bar.
        if (isTitleBarImmersive()) {
            getLogTag();
        }
        return view;
    }

    protected boolean isTitleBarImmersive() {
        return false;
    }

    private void getLogTag() {
        if ((getActivity() instanceof ImmersiveHelper.ImmersiveConfigProvider) && ((ImmersiveHelper.ImmersiveConfigProvider) getActivity()).isSupportTitleBarImmersive()) {
            ImmersiveHelper.setViewPadding(getContentView(), getActivity(), 2);
        }
    }

    protected View getContentView() {
        return this.rootView;
    }

    public PageSource asPageSource() {
        return this;
    }

    /**
     * The page's root view; read from Kotlin subclasses as mRoot.
     */
    protected View getMRoot() {
        return this.rootView;
    }

    /**
     * The same root view, under the name the other Kotlin callers read (mRootView).
     */
    public View getMRootView() {
        return this.rootView;
    }

    /**
     * The page shown inside this one; a page with no inner pages is its own content.
     */
    public BasePageFragment getCurrentContentSubView() {
        return this;
    }

    public <T> LifecycleTransformer<T> bindUntilFragmentEvent(FragmentEvent event) {
        return bindUntilEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    /**
     * Called on every pause of the fragment; onPagePause comes only while the page is visible.
     */
    protected void onFragmentPause() {
    }
}
