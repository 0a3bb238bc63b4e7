package com.tencent.base.ui.theme

import android.graphics.Color
import android.view.View
import com.tencent.b.a.theme.ThemeManager

/**
 * Theme helpers for views.
 */
object ThemeUtils {

    /**
     * Paints the view's background with the theme's colour for colorRes (its night_ variant in
     * night mode), its alpha scaled by alpha (0 clear, 1 as the colour is).
     */
    @JvmStatic
    fun applyMaskAlpha(view: View?, alpha: Float, colorRes: Int) {
        view ?: return
        val color = ThemeManager.getInstance().getColor(view.context, colorRes)
        val maskAlpha = (Color.alpha(color) * alpha.coerceIn(0f, 1f)).toInt()
        view.setBackgroundColor(Color.argb(maskAlpha, Color.red(color), Color.green(color), Color.blue(color)))
    }
}
