/*
 * Base list item that wraps a subclass-supplied content view inside an inflated frame and adds a
 * selection icon for edit mode. Construction inflates the layout, asks the subclass for its
 * content view and adds it to the inner container, then widens the icon's tap area. Callers then
 * pass each item through setItem, which sets the icon from the item's selected flag.
 */
package com.tencent.dreamreader.common.View.ListItem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.utils.view.TouchDelegateUtils

/**
 * 带编辑状态（选择图标）的列表项View
 */
abstract class AbsEditListItemView<V : View> @JvmOverloads constructor(context: Context, set: AttributeSet? = null, i: Int = 0) : FrameLayout(context, set, i) {

    var mRoot: View? = null
    var contentView: V? = null
    private set

    init {
        // With attachToRoot set to true, inflate returns this view itself, so mRoot is the item
        // rather than the layout's top child.
        mRoot = LayoutInflater.from(context).inflate(layoutId, this, true)
        // This runs from the base initializer, so createContentView is called before any subclass
        // property is initialized.
        attachContentView()
        TouchDelegateUtils.expandTouchAreaLater(findViewById<ImageView>(ResourceIds.Id.selectIcon), 30)
    }

    fun setEditStatus(editing: Boolean, selected: Boolean) {
        if (editing) {
            findViewById<ImageView>(ResourceIds.Id.selectIcon).visibility = View.VISIBLE
            if (selected) {
                findViewById<ImageView>(ResourceIds.Id.selectIcon).setImageResource(R.drawable.ng)
            } else {
                findViewById<ImageView>(ResourceIds.Id.selectIcon).setImageResource(R.drawable.nt)
            }
        } else {
            // Outside edit mode the icon is GONE, taking no space, and selected is ignored.
            findViewById<ImageView>(ResourceIds.Id.selectIcon).visibility = View.GONE
        }
    }

    /**
     * The base version uses only item.selected; dataProvider is left to overrides.
     */
    open fun setItem(editing: Boolean, item: Item, dataProvider: VoicePlaylist<*>) {
        setEditStatus(editing, item.selected)
    }

    private fun attachContentView() {
        contentView = createContentView()
        mRoot?.apply {
            // If the container is not found, the content view is not attached.
            findViewById<FrameLayout>(R.id.dn)?.apply {
                this.addView(contentView)
            }
        }
    }

    /**
     * 列表项的布局id
     */
    val layoutId: Int
        get() = R.layout.a1

    /**
     * 子类必须实现，返回自己的contentView
     */
    abstract fun createContentView(): V
}
