/*
 * Declares what the float list UI accepts: a data provider, an item action callback, channel and
 * title text, the focused audio id with its playing flag, list contents, blank and close click
 * listeners, footer states and position adjustment.
 */
package com.tencent.dreamreader.components.FloatList

import android.view.View
import com.tencent.dreamreader.pojo.Item

interface FloatListView {
    fun <T> setDataProvider(dataProvider: DataProvider<T>)

    fun setActionCallback(actionCallback: ItemActionListener)

    fun setChannel(channel: String?)

    fun setFocusId(audioId: String, isPlaying: Boolean)

    fun setList(list: List<Item>?)

    fun setOnBlankClick(listener: View.OnClickListener)

    fun setOnCloseClick(listener: View.OnClickListener)

    fun setFooterLoadFinish(isNeedFreshFooter: Boolean)

    fun setFooterRetry()

    fun adjustPosition(count: Int = -1)

    val animView: View?

    fun getRootView(): View?

    val renderRows: Int

    fun setTitle(title: String)
}
