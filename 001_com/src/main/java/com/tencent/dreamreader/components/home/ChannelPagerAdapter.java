/*
 * Gives a ViewPager one fragment per channel tab and lets the tab list be swapped through
 * setChannels.
 */
package com.tencent.dreamreader.components.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.tencent.dreamreader.framework.tabs.model.FragmentProvidingTab;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private List<FragmentProvidingTab> channels = new ArrayList<>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show
     * through getItem and getCount.
     */
    public void setChannels(List<FragmentProvidingTab> tabs) {
        this.channels = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return channels.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Checks identity against each tab's fragment. A fragment still held by a tab keeps its page,
     * and any other is reported as POSITION_NONE, so the pager drops it after a data-set change.
     * This is what lets replaced tabs go away.
     */
    @Override
    public int getItemPosition(Object object) {
        boolean found = false;
        for (FragmentProvidingTab channel : channels) {
            if (channel.getFragment() == object) {
                found = true;
                break;
            }
        }
        return found ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
