package com.tencent.dreamreader.player.view.status.statusview

import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus

/**
 * A status panel listener that is told of a click on the panel in the given state.
 */
interface OnStateClickListener : PageStatusListener {
    fun onStateClick(state: PageStatus)

    override fun onPageStatusChanged(pageStatus: PageStatus) = onStateClick(pageStatus)
}
