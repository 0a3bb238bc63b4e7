/*
 * Edit-mode wrapper for one favourites list row. The base AbsEditListItemView gets its inner
 * FavListItemView from createContentView. setItem passes the item first to the base class and then
 * to that inner view, along with the same playlist.
 */
package com.tencent.dreamreader.components.Favor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.common.View.ListItem.AbsEditListItemView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist

/**
 * 收藏列表
 */
class EditFavListItemView @JvmOverloads constructor(context: Context
                                                    , attr: AttributeSet? = null
                                                    , defStyleAttr: Int = 0
) : AbsEditListItemView<FavListItemView>(context, attr, defStyleAttr) {
    override fun createContentView(): FavListItemView = attachContentView()

    fun attachContentView() = FavListItemView(context)

    override fun setItem(isEdit: Boolean, item: Item, dataProvider: VoicePlaylist<*>) {
        super.setItem(isEdit, item, dataProvider)
        // If contentView is null, only the base class receives the item.
        contentView?.setItem(item, dataProvider)
    }
}
