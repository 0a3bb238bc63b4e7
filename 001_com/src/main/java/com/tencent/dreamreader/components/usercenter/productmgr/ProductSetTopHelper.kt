/*
 * Reads a per-item pinning order from private shared preferences, using the item's firstVoiceId as
 * the key. A null item or a missing key gives 0.
 */
package com.tencent.dreamreader.components.usercenter.productmgr

import android.content.Context
import android.content.SharedPreferences
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application

class ProductSetTopHelper {

    companion object {

        fun getTopOrder(item: Item?): Int {
            if (item != null) {
                return prefs.getInt(item.firstVoiceId, 0)
            }

            return 0

        }

        /**
         * The preferences object is looked up again on every read, not cached.
         */
        private val prefs: SharedPreferences
        get() {
            return Application.getInstance()
                .getSharedPreferences("product_set_top", Context.MODE_PRIVATE)
        }
    }
}
