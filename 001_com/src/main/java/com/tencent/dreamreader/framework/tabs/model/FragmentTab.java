/*
 * Tab whose page is a fragment built on first use and cached in its TabState, and whose view sends
 * clicks to the pager controller. The first getFragment call builds the fragment through the
 * factory, stores it and gives it this tab as its action target; later calls return the stored
 * instance. A click on the bound view either hands this tab to the controller to select or, if it
 * is already selected, reports the click as a reselection.
 */
package com.tencent.dreamreader.framework.tabs.model;

import android.view.View;

import com.tencent.dreamreader.framework.fragment.BaseTabFragment;
import com.tencent.dreamreader.framework.tabs.TabPagerController;
import com.tencent.dreamreader.framework.tabs.listener.TabAction;
import com.tencent.dreamreader.framework.tabs.listener.TabEventListener;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.FragmentTab
 * <p>
 * Description: 提供Fragment的Tab
 */
public class FragmentTab extends AbstractTab implements TabAction, FragmentProvidingTab {
    /**
     * The same object the superclass holds as its listener, kept here with the event-listener
     * type.
     */
    private TabEventListener callbacks;
    private TabPagerController tabSwitchCallback;
    private TabFragmentFactory fragmentFactory;
    private TabState tabState;


    public FragmentTab(String id, String title, TabState tabState, TabFragmentFactory fragmentFactory,
                       TabEventListener callbacks,
                       TabPagerController tabSwitchCallback) {
        super(id, title, callbacks);
        this.tabState = tabState;
        this.tabSwitchCallback = tabSwitchCallback;
        this.fragmentFactory = fragmentFactory;
        this.callbacks = callbacks;
    }

    @Override
    public BaseTabFragment getFragment() {
        BaseTabFragment fragment = tabState.getFragment();
        // The fragment is stored before it is returned, so each TabState gets one instance that
        // every later call reuses.
        if (fragment == null) {
            fragment = fragmentFactory.createFragment(tabState);
            tabState.setFragment(fragment);
            fragment.setTabAction(this);
        }

        return fragment;
    }


    @Override
    protected void onBindView(View view) {
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // For an unselected tab the click calls the controller's selectTab and does not
                // call select here.
                if(isSelected()){
                    onReselected();
                    tabSwitchCallback.onTabViewClicked(view);
                }else {
                    tabSwitchCallback.selectTab(FragmentTab.this);
                }
            }
        });
    }

    private void onReselected() {

    }

    @Override
    public boolean isFixed() {
        return true;
    }
}
