/*
 * Builds a list divider that is a one-unit-high, filled, anti-aliased line, inset on both sides,
 * drawn in a themed colour, with the first divider hidden.
 */
package com.tencent.dreamreader.components.Comment.List

import android.graphics.Paint
import com.tencent.common.util.theme.ThemeColors
import com.tencent.dreamreader.R
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.view.DimenUtils

class CommentDividerDecoration : DividerItemDecoration() {
    init {
        // Both insets are turned into pixel sizes once, when the decoration is built.
        leftInset = DimenUtils.resToPixelSize(R.dimen.aa)
        rightInset = DimenUtils.resToPixelSize(R.dimen.o)

        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val context = Application.getInstance()
        // The colour is read through ThemeColors from the resources at construction, not on every
        // draw.
        dividerPaint.color = ThemeColors.getColor(context.resources, R.color.bj)
        dividerPaint.style = Paint.Style.FILL
        dividerHeight = 1f
        setHideFirstDivider(true)
    }
}
