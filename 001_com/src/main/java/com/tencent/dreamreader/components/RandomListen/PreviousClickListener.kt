/*
 * Moves the random-listen pager back by one page, with animation.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import android.view.View
import kotlinx.android.synthetic.main.activity_random_listen.*

/**
 * 上一个：卡片列表翻到前一张，第一张时不动
 */
class PreviousClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val pager = activity.playViewPager
        // On page 0, the click does nothing.
        if (pager.currentItem > 0) {
            pager.setCurrentItem(pager.currentItem - 1, true)
        }
    }
}
