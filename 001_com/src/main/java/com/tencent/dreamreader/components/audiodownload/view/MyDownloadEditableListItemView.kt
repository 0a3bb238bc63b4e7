/*
 * An editable list wrapper whose content is a MyDownLoadSingleListItemView. setItem hands the edit
 * mode to the base class, then binds the same item and provider to the content row.
 */
package com.tencent.dreamreader.components.audiodownload.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.common.View.ListItem.AbsEditListItemView
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item

class MyDownloadEditableListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsEditListItemView<MyDownLoadSingleListItemView>(context, attrs, defStyleAttr) {
    override fun createContentView(): MyDownLoadSingleListItemView {
        return attachContentView()
    }
    override fun setItem(isEditMode: Boolean, item: Item, dataProvider: VoicePlaylist<*>) {
        super.setItem(isEditMode, item, dataProvider)
        // The nullable cast means nothing is bound when no content view exists.
        val view = contentView as MyDownLoadSingleListItemView?
        view?.setItem(item, dataProvider)
    }
    /**
     * The row is created with this wrapper's context and default attributes.
     */
    fun attachContentView(): MyDownLoadSingleListItemView = MyDownLoadSingleListItemView(context)
}
