/*
 * Sets up a divider decoration with the same left and right inset, taken from one dimension
 * resource, and an anti-aliased fill paint with a height of 1f. The paint's color comes from the
 * theme, and the divider before the first item is hidden.
 */
package com.tencent.dreamreader.components.FloatList.ListView

import android.graphics.Paint
import com.tencent.common.util.theme.ThemeColors
import com.tencent.dreamreader.R
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.view.DimenUtils

class FloatListDecoration : DividerItemDecoration() {
    init {
        leftInset = DimenUtils.resToPixelSize(R.dimen.eu)
        rightInset = DimenUtils.resToPixelSize(R.dimen.eu)
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The color is read once here from the Application resources, and nothing in this class
        // changes it later.
        dividerPaint.color = ThemeColors.getColor(Application.getInstance().resources, R.color.bj)
        dividerPaint.style = Paint.Style.FILL
        dividerHeight = 1f
        setHideFirstDivider(true)
    }

}
