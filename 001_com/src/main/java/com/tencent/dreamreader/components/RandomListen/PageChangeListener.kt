/*
 * On each page change, sets the title from that page's item and enables the previous and next
 * buttons according to position.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import android.support.v4.view.ViewPager
import kotlinx.android.synthetic.main.activity_random_listen.*

/**
 * 翻到新卡片时更新标题和上一个/下一个按钮
 */
class PageChangeListener(private val activity: Activity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Any other adapter type leaves the screen unchanged.
        val adapter = activity.playViewPager.adapter as? RandomListenPagerAdapter ?: return
        adapter.getItem(position)?.let { activity.playTitle.text = it.title }
        activity.previousBtn.isEnabled = position != 0
        // With a single page, both buttons end up disabled.
        activity.nextBtn.isEnabled = position != adapter.count - 1
    }
}
