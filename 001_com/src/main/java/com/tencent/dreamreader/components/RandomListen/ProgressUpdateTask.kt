/*
 * A Runnable that writes one captured progress and total into the progress bar of the pager's
 * current page.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.RandomListen.view.RandomProgressBar
import kotlinx.android.synthetic.main.activity_random_listen.*

/**
 * 在界面线程上把播放进度写到当前卡片的进度条
 */
class ProgressUpdateTask(private val activity: Activity, private val progress: Int, private val total: Int) : Runnable {
    override fun run() {
        val pager = activity.playViewPager
        // The current page's view must carry its position as its tag; if no view is found, or the
        // view is not a RandomProgressBar, nothing is updated.
        val progressBar = pager.findViewWithTag<View>(pager.currentItem)?.findViewById<View>(R.id.random_listen_progress_layout) as? RandomProgressBar
        progressBar?.updateProgress(progress, total)
    }
}
