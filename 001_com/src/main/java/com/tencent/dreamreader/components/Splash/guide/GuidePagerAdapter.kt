/*
 * Serves a fixed list of ready-made views to a ViewPager and uses each view itself as the page
 * key. A position therefore always gets the same view instance, which is added to the container on
 * instantiate and removed on destroy.
 */
package com.tencent.dreamreader.components.Splash.guide

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class GuidePagerAdapter(data: ArrayList<View>) : PagerAdapter() {
    private var mData: ArrayList<View> = data

    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
        return view == obj
    }

    override fun getCount(): Int  = mData.size

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        container?.addView(mData[position])
        return mData[position]
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        container?.removeView(mData[position])
    }
}
