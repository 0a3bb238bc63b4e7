/*
 * Renders one row of a primary category list. The init block inflates the row layout into this
 * RelativeLayout. setData fills in the channel name, then picks selected or unselected styling by
 * comparing the row's position with the selected one. Both style methods look the indicator and
 * text views up again on every call, so they rely on the inflated layout holding those ids.
 */
package com.tencent.dreamreader.components.FollowCollect.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.FollowCollect.data.ChannelData

class PrimaryCateListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.hl, this, true)
    }

    /**
     * A null data clears the name text instead of failing. For example, position 2 with
     * selectedPosition 2 gets the selected style, and any other selectedPosition gets the
     * unselected one.
     */
    fun setData(data: ChannelData?, position: Int, selectedPosition: Int) {
        findViewById<TextView>(ResourceIds.ViewIds.category_name).text = data?.name

        if (position == selectedPosition) {
            showSelected();
        } else {
            showUnselected();
        }
    }

    fun showSelected() {
        val indicator = findViewById<View>(ResourceIds.ViewIds.channel_select_indicator)
        if (indicator.visibility != View.VISIBLE) {
            indicator.visibility = View.VISIBLE
        }
        findViewById<TextView>(ResourceIds.ViewIds.category_name).setBackgroundColor(resources.getColor(R.color.f6))
        findViewById<TextView>(ResourceIds.ViewIds.category_name).setTextColor(resources.getColor(R.color.ag))
    }

    fun showUnselected() {
        val indicator = findViewById<View>(ResourceIds.ViewIds.channel_select_indicator)
        if (indicator.visibility != View.GONE) {
            indicator.visibility = View.GONE
        }
        findViewById<TextView>(ResourceIds.ViewIds.category_name).setBackgroundColor(resources.getColor(R.color.c1))
        findViewById<TextView>(ResourceIds.ViewIds.category_name).setTextColor(resources.getColor(R.color.aq))
    }

}
