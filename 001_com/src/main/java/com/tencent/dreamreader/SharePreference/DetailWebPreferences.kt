/*
 * Static helpers read detail-page values from the DETAIL_WEB_SP_NAME preferences file and can
 * clear it.
 */
package com.tencent.dreamreader.SharePreference

import android.content.Context
import android.content.SharedPreferences
import com.tencent.dreamreader.system.Application

class DetailWebPreferences {

    companion object DetailWebStore {
        private fun getSharedPreferences(): SharedPreferences {
            return Application.getInstance().getSharedPreferences("DETAIL_WEB_SP_NAME", Context.MODE_PRIVATE)
        }

        fun getFloat(key: String?, value: Float): Float {
            // A null key returns 0f rather than the default that was passed in.
            return key?.run {
                getSharedPreferences().getFloat(this, value)
            }?: 0f
        }

        fun getInt(key: String?, value: Int): Int {
            // A null key likewise returns 0, ignoring the given default.
            return key?.run {
                getSharedPreferences().getInt(this, value)
            }?:0
        }

        fun clearAll() {
            // apply clears the file asynchronously, unlike the commit used in
            // CommonTipsPreferences.
            getSharedPreferences().edit().clear().apply()
        }

        fun getDetailFontSize(): Float {
            return getFloat("detail_font_size", 1f)
        }

        fun getHeadHeight(key: String?): Int {
            // String concatenation turns a null key into "detail_head_Height_null", which is read
            // like any other key.
            return getInt("detail_head_Height_"+key, 0)
        }
    }
}
