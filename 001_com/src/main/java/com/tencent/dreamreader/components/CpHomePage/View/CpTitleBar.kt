/*
 * A title bar whose title content (name, avatar and listen button, held in cpTitleContainer)
 * starts hidden and fades in as the page scrolls. The constructor sets the container to alpha 0
 * and GONE. setData fills in the name, the icon and the listen button's data. updateTitleAlpha
 * then turns each scroll offset into alpha and visibility together. The layout comes from
 * R.layout.bu, and no divider is added.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView

class CpTitleBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AbsImmersiveTitleBar(context, attributeSet, defStyleAttr) {

    init {
        (findViewById(ResourceIds.ViewIds.cpTitleContainer) as LinearLayout).alpha = 0f
        val container = findViewById(ResourceIds.ViewIds.cpTitleContainer) as LinearLayout
        // Visibility is checked first, so a container that is already GONE is not set again.
        if (container.visibility != View.GONE) {
            container.visibility = View.GONE
        }
    }

    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        (findViewById(ResourceIds.ViewIds.leftBtn) as ImageButton).setOnClickListener(listener)
    }

    /**
     * Fields are copied as they come, and the listen button receives the whole AnchorInfoData
     * object.
     */
    fun setData(data: AnchorInfoData, refresh: Boolean = false) {
        (findViewById(ResourceIds.ViewIds.cpName) as TextView).text = data.user_name
        (findViewById(ResourceIds.ViewIds.cpImg) as RoundedAsyncImageView).setUrl(data.user_icon, ImageType.SMALL_IMAGE, R.drawable.nx)
        (findViewById(ResourceIds.ViewIds.listenBtn) as CpFollowTitleButton).data = data
    }

    // Fades the title content in proportion to the scroll offset
    fun updateTitleAlpha(offset: Int) {
        // The offset is divided by the bar's own height with no clamping: height 150 and offset 75
        // give 0.5, while offset 300 gives 2.0.
        val alpha = offset.toFloat() / height
        (findViewById(ResourceIds.ViewIds.cpTitleContainer) as LinearLayout).alpha = alpha
        // Only an alpha of exactly 0 removes the container from layout; any other value, even a
        // negative one, makes it visible.
        if (alpha == 0.0f) {
            val container = findViewById(ResourceIds.ViewIds.cpTitleContainer) as LinearLayout
            if (container.visibility != View.GONE) {
                container.visibility = View.GONE
            }
        } else {
            val container = findViewById(ResourceIds.ViewIds.cpTitleContainer) as LinearLayout
            if (container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.bu
    }

    override fun shouldAddDivider(): Boolean {
        return false
    }
}
