/*
 * Base for comment buttons. setData pulls the icon and text views from the LikeViewProvider hooks,
 * shows the checked icon, and labels the button with the formatted comment count or a fixed "评论"
 * word.
 */
package com.tencent.dreamreader.components.Excellent.view.comment

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.dreamreader.components.view.like.LikeViewProvider
import com.tencent.dreamreader.extension.formatCommentCount
import com.tencent.dreamreader.extension.hasComments
import com.tencent.dreamreader.pojo.Item

abstract class AbsCommentButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStype: Int = 0) : FrameLayout(context, attributeSet, defStype), LikeViewProvider {
    private var item: Item? = null
    fun setData(item: Item) {
        this.item = item
        // The checked icon is used whatever the comment count is, so the icon never changes with
        // the data.
        getImageView()?.setImageResource(getCheckedResourceId())
        // When hasComments is false, the fixed label replaces any count a recycled view may still
        // show.
        if (item.hasComments()) {
            getTextView()?.text = item.formatCommentCount()
        } else {
            getTextView()?.text = "评论"
        }
    }
}
