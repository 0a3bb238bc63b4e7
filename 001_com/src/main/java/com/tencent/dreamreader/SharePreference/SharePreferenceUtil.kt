package com.tencent.dreamreader.SharePreference

import android.content.Context
import com.tencent.dreamreader.system.Application

/**
 * The detail page's text scale, kept under the key DetailWebPreferences reads it from.
 */
object SharePreferenceUtil {
    private const val KEY_TEXT_SCALE = "detail_font_size"

    fun getTextScale(): Float = DetailWebPreferences.getDetailFontSize()

    fun setTextScale(textScale: Float) {
        Application.getInstance().getSharedPreferences("DETAIL_WEB_SP_NAME", Context.MODE_PRIVATE)
                .edit().putFloat(KEY_TEXT_SCALE, textScale).apply()
    }
}
