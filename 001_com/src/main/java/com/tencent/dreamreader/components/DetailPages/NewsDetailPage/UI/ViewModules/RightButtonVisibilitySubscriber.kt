/*
 * Rx action that, for each ReservedEventA, checks whether the manager's detail has an online voice
 * and shows the title bar's right button only in that case, hiding it otherwise. The work is
 * wrapped in runOnWorker, and DetailContentManager.refreshState runs afterwards with the same
 * manager.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import android.view.View
import android.widget.ImageButton
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.ReservedEventA
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.runOnWorker
import rx.functions.Action1

internal class RightButtonVisibilitySubscriber(private val manager: DetailContentManager) : Action1<Any?> {
    override fun call(t: Any?) {
        updateRightButton(t as ReservedEventA?)
    }

    fun updateRightButton(unused: ReservedEventA?) {
        runOnWorker {
            // A missing detail or voice info counts as no online voice, so the button becomes
            // GONE.
            val hasOnlineVoice = manager.dataSource.getDetail()?.getFirstVoiceInfo()?.isOnline()?: false
            // If the title bar, the R.id.ls view or the right button is absent, visibility stays
            // as it was, but refreshState still runs.
            manager.detailContext.titleBarView?.apply {
                findViewById<DetailTitleBar>(com.tencent.dreamreader.R.id.ls)?.apply {
                    findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn)?.apply {
                        visibility = if (hasOnlineVoice) View.VISIBLE else View.GONE
                    }
                }
            }
            DetailContentManager.Companion.refreshState(manager = manager)
        }
    }
}
