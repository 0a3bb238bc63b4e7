/*
 * Hosts the guide pages in a ViewPager with a row of page dots. The pages come from GuidePages
 * through GuidePagerAdapter, and each page change moves the dot highlight and hides the dots on
 * the last page. When the fragment goes away it records that the guide was shown, clears the
 * sticky PersonaliseItemsEvent and posts a GuideEvent.
 */
package com.tencent.dreamreader.components.Splash.guide

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.dreamreader.components.Splash.guide.personalise.PersonaliseItemsEvent

class GuideFragment : CachedFragment() {
    private lateinit var mViewPager: ViewPager
    private lateinit var mAdapter: GuidePagerAdapter
    var dotContainer: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        logFragment("GuideFragment")
        // Inflates with the application context rather than the inflater passed in.
        val root = LayoutInflater.from(Application.getInstance()).inflate(R.layout.d9, container, false)
        mViewPager = root.findViewById<ViewPager>(ViewIds.viewpager)
        mAdapter = GuidePagerAdapter(GuidePages.createPages())
        mViewPager.adapter = mAdapter
        dotContainer = root.findViewById<LinearLayout>(ViewIds.dot_view)
        // One dot per page; with a single page the row is built and then hidden straight away.
        addDots(dotContainer!!, mAdapter.count)
        if (mAdapter.count <= 1) {
            dotContainer?.visibility = View.GONE
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(index: Int) {
                // Dots hide only on the last page: with four pages, index 3 hides them and indexes
                // 0 to 2 show them.
                dotContainer!!.visibility = if (index == mAdapter.count - 1) View.GONE else View.VISIBLE
                updateDots(index)
            }
        })
        return root
    }

    /**
     * Builds count dots of one fixed size. The first starts highlighted to match page 0, and every
     * dot but the last gets a right margin, so the row has no trailing gap.
     */
    private fun addDots(layout: LinearLayout, count: Int) {
        val size = Application.getInstance().resources.getDimensionPixelOffset(R.dimen.f1)
        for (i in 0..count - 1) {
            val dot = ImageView(Application.getInstance())
            val param = LinearLayout.LayoutParams(size, size)
            if (i == 0) {
                dot.setImageResource(R.drawable.ca)
            } else {
                dot.setImageResource(R.drawable.c_)
            }
            if (i == count - 1) {
                param.rightMargin = 0
            } else {
                param.rightMargin = Application.getInstance().resources.getDimensionPixelOffset(R.dimen.f0)
            }
            dot.layoutParams = param
            layout.addView(dot)
        }
    }

    fun updateDots(index: Int) {
        if (dotContainer != null) {
            val childCount = dotContainer!!.childCount
            // An index at or past the dot count leaves every dot as it is; otherwise exactly the
            // dot at index gets the highlighted image and all the others get the plain one.
            if (index < childCount) {
                for (dotIndex in 0..childCount - 1) {
                    if (dotIndex != index) {
                        (dotContainer?.getChildAt(dotIndex) as ImageView).setImageResource(R.drawable.c_)
                    } else {
                        (dotContainer?.getChildAt(dotIndex) as ImageView).setImageResource(R.drawable.ca)
                    }
                }
            }
        }
    }

    fun onChannelsLoaded() {
        // Jumps to the fourth page without animation, but only when the adapter holds exactly four
        // pages; with any other count nothing happens.
        if (mAdapter.count == 4) {
            mViewPager.setCurrentItem(3, false)
        }
    }

    // Remember that the guide has been shown.
    override fun onDestroyView() {
        super.onDestroyView()
        CommonPrefs.setGuidePageShown(true)
    }

    // Drop stale personalise items and announce the guide.
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().removeStickyEvent(PersonaliseItemsEvent::class.java)
        RxBus.getDefault().post(GuideEvent())
    }
}
