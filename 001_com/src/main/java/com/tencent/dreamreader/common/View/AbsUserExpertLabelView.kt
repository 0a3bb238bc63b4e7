/*
 * A flow layout that turns a list of user labels into inflated item views, each with an icon, a
 * coloured name and a rounded coloured background. Subclasses only choose the item layout through
 * getResLayout. That layout must contain views with the userLabelIcon and userLabelName ids.
 * setUserLabel rebuilds all children on every call.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.Utils.ColorUtil
import com.tencent.dreamreader.common.View.ListItem.dislikereson.FlowLayout
import com.tencent.dreamreader.components.CpHomePage.Model.UserLabel
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.utils.view.DimenUtils

abstract class AbsUserExpertLabelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FlowLayout(context, attributeSet, defStyleAttr) {
    private val tag = "AbsUserExpertLabelView"
    abstract fun getResLayout(): Int

    init {
        // The horizontal gap between labels on a row and the vertical gap between wrapped rows
        // both come from dimension resources.
        setHorizontalSpacing(DimenUtils.resToPixelSize(R.dimen.o))
        setVerticalSpacing(DimenUtils.resToPixelSize(R.dimen.cc))
    }


    fun setUserLabel(data: ArrayList<UserLabel>?) {
        // Clearing first makes repeated calls replace the labels instead of appending to them; a
        // null list leaves the layout empty.
        removeAllViews()
        data?.forEach {
            val labelView = createLabelView(it)
            addView(labelView)
        }
    }

    private fun createLabelView(data: UserLabel): View {
        // The item is inflated with no parent, so the layout_ attributes on the item's root are
        // not applied.
        val view = LayoutInflater.from(context).inflate(getResLayout(), null, false)
        view.apply {
            findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.userLabelIcon)
                .setUrl(data.icon, ImageType.LIST_IMAGE, R.drawable.ci)
            findViewById<TextView>(ResourceIds.ViewIds.userLabelName).text = data.name
            // The view's current text colour is passed as parseColor's default. The background
            // below passes 0 for the same purpose.
            findViewById<TextView>(ResourceIds.ViewIds.userLabelName).let { it.setTextColor(ColorUtil.parseColor(data.name_color, it.currentTextColor)) }
            val gradient = GradientDrawable()
            gradient.setColor(ColorUtil.parseColor(data.bg_color, 0))
            gradient.cornerRadius = DimenUtils.resToPixelSize(R.dimen.p).toFloat()
            // Inside apply this is the item's own rootView, which is still unattached, so the
            // rounded background lands on the item itself.
            rootView.setBackgroundDrawable(gradient)
        }
        return view
    }
}
