/*
 * Offers static helpers over the COMMON_TIPS_SP_CONFIG preferences file, looking up the
 * SharedPreferences and a new editor on each call.
 */
package com.tencent.dreamreader.SharePreference

import android.content.Context
import android.content.SharedPreferences
import com.tencent.dreamreader.system.Application

class CommonTipsPreferences {
    /**
     * 此处简单操作，直接提供工具函数调用
     */
    companion object CommonTipsStore {
        private fun getSharedPreferences(): SharedPreferences {
            return Application.getInstance().getSharedPreferences("COMMON_TIPS_SP_CONFIG", Context.MODE_PRIVATE)
        }

        private fun getEditor(): SharedPreferences.Editor {
            return getSharedPreferences().edit()
        }

        fun clearAll() {
            // commit writes synchronously and blocks until the file is cleared, unlike apply.
            getEditor().clear().commit()
        }

    }
}
