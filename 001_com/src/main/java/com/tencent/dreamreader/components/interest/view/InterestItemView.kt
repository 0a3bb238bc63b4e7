/*
 * A single interest entry in the list. setData shows the item name, shows the remove icon only for
 * liked items while editing, and routes taps to the registered InterestClickListener with the
 * bound model.
 */
package com.tencent.dreamreader.components.interest.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.interest.adapter.InterestClickListener
import com.tencent.dreamreader.components.interest.adapter.InterestModel

class InterestItemView: FrameLayout {
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.hr, this, true)
    }

    private var data: InterestModel? = null

    private var clickListener: InterestClickListener? = null

    private fun setInterestName(name : String) {
        findViewById<TextView>(ResourceIds.id.interestName).text = name
    }

    private fun setIsRemovable(isRemovable: Boolean) {
        if (isRemovable) {
            val view = findViewById<View>(ResourceIds.id.removeIcon)
            // Visibility is written only when it differs, which skips redundant updates on rebind.
            if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
        } else {
            val view = findViewById<View>(ResourceIds.id.removeIcon)
            if (view.visibility != View.GONE) view.visibility = View.GONE
        }
    }

    fun setData(data: InterestModel) {
        this.data = data
        setInterestName(data.item.name)
        // like is compared to the string "1". For example, like "1" with editMode false hides the
        // icon, and like "0" with editMode true hides it too.
        setIsRemovable(data.item.like == "1" && data.editMode)
        // The lambda reads clickListener at tap time, so a listener set after setData still gets
        // taps. With none set, taps do nothing.
        setOnClickListener { clickListener?.onInterestClick(data) }
    }

    fun setOnInterestClickListener(interestClickListener: InterestClickListener) {
        clickListener = interestClickListener
    }
}
