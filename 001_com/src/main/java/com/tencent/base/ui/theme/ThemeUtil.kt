package com.tencent.base.ui.theme

import android.widget.TextView
import com.tencent.b.a.theme.ThemeManager

/**
 * Theme-aware compound drawables.
 */
object ThemeUtil {

    /**
     * Sets the theme's drawable for drawableId (its night_ variant in night mode) on the sides
     * named in sides, one hex digit a side in setCompoundDrawables' order: 0x1 left, 0x10 top,
     * 0x100 right, 0x1000 bottom. The other sides are cleared; padding is the gap in px between
     * drawable and text.
     */
    @JvmStatic
    fun applyDrawable(view: TextView?, drawableId: Int, sides: Int, padding: Int) {
        view ?: return
        val drawable = ThemeManager.getInstance().getDrawable(view.context, drawableId)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        view.setCompoundDrawables(
                if (sides and 0x1 != 0) drawable else null,
                if (sides and 0x10 != 0) drawable else null,
                if (sides and 0x100 != 0) drawable else null,
                if (sides and 0x1000 != 0) drawable else null)
        view.compoundDrawablePadding = padding
    }
}
