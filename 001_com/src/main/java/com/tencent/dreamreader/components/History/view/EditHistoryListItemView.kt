/*
 * Wraps a HistoryListItemView in the edit-mode row frame from AbsEditListItemView. setItem first
 * hands the edit flag to the base class, then forwards the item and playlist to the wrapped
 * content view.
 */
package com.tencent.dreamreader.components.History.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.common.View.ListItem.AbsEditListItemView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist

class EditHistoryListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
)
    : AbsEditListItemView<HistoryListItemView>(context, attrs, defStyleAttr) {

    override fun createContentView() = HistoryListItemView(context)

    override fun setItem(editMode: Boolean, item: Item, dataProvider: VoicePlaylist<*>) {
        super.setItem(editMode, item, dataProvider)
        // The ?. call skips forwarding when no content view has been set.
        contentView?.setItem(item, dataProvider)
    }
}
