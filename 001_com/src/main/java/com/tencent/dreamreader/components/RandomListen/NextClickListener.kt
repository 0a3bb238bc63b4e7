/*
 * Advances the random-listen pager by one page, with animation, when a later page exists.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import android.view.View
import kotlinx.android.synthetic.main.activity_random_listen.*

/**
 * 下一个：卡片列表翻到后一张，最后一张时不动
 */
class NextClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val pager = activity.playViewPager
        val count = pager.adapter?.count ?: 0
        // With no adapter the count is 0, so nothing moves; with 5 pages, page 4 stays put.
        if (pager.currentItem < count - 1) {
            pager.setCurrentItem(pager.currentItem + 1, true)
        }
    }
}
