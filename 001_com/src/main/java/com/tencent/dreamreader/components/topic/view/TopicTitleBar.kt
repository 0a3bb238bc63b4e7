/*
 * A topic page title bar with left and right buttons and a title text, which it fills from an Item
 * and fades in as the content scrolls. Each method looks its child view up in the layout on every
 * call, so that layout must hold all three ids.
 */
package com.tencent.dreamreader.components.topic.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar
import com.tencent.dreamreader.pojo.Item

class TopicTitleBar : AbsImmersiveTitleBar {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyledAttr: Int)
            : super(context, attrs, defStyledAttr)

    override fun getLayoutResId(): Int = R.layout.ig

    override fun shouldAddDivider(): Boolean = false

    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(ViewIds.leftBtn).setOnClickListener(listener)
    }

    fun setRightBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageView>(ViewIds.rightBtn).setOnClickListener(listener)
    }

    fun setData(data: Item) {
        findViewById<TextView>(ViewIds.topicTitleName).text = data.title
    }

    fun updateTitleAlpha(y: Int, maxY: Float) {
        // y 60 with maxY 120 gives alpha 0.5, and any y at or past maxY stays fully opaque. The
        // ratio is capped only from above.
        val titleAlpha = Math.min(1f, y / maxY)
        findViewById<TextView>(ViewIds.topicTitleName).alpha = titleAlpha
    }

}
