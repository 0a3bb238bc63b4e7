/*
 * A title bar for the topic list that supplies its own layout resource to the immersive title bar
 * base class and asks it for no divider. Callers attach a click handler to the left button found
 * in that layout.
 */
package com.tencent.dreamreader.components.topic.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

class TopicListTitleBar : AbsImmersiveTitleBar {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun getLayoutResId(): Int = R.layout.topic_list_title_bar

    override fun shouldAddDivider(): Boolean = false

    /**
     * The button is looked up on every call, and passing null clears any listener set earlier.
     */
    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(ViewIds.leftBtn).setOnClickListener(listener)
    }

}
