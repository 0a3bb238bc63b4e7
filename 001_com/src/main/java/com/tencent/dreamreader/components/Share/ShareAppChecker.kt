/*
 * Reports whether share-target apps are installed, and grades the install found by package lookup
 * into three states: 0 when absent or the lookup throws, 1 when versionCode is below 90, and 2 at
 * 90 or above. The check methods turn states 0 and 1 into a toast and false, so callers go on only
 * at state 2.
 */
package com.tencent.dreamreader.components.Share

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.login.module.wx.WxApiHolder
import com.tencent.dreamreader.system.Application

class ShareAppChecker {

    companion object {

        fun isWXInstalled() = WxApiHolder.getWxApi().isWXAppInstalled

        /**
         * True whenever QQ is installed, whatever its version; no toast.
         */
        fun isQQInstalled() = getQQVersionState() != 0

        fun checkQQ(): Boolean {
            return checkQQAndToast()
        }

        /**
         * Shows a different toast for an absent install and a too-old one; for example,
         * versionCode 85 gives state 1, the R.string.dp toast and false.
         */
        fun checkQQAndToast(): Boolean {
            val qqVersionState = getQQVersionState()
            if (qqVersionState == 0) {
                TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().applicationContext.getString(R.string.qq_not_installed))
                return false
            }

            if (qqVersionState == 1) {
                TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().applicationContext.getString(R.string.dp))
                return false
            }
            return true
        }


        private fun getQQVersionState(): Int {
            return try {
                Application.getInstance().packageManager.getPackageInfo("com.tencent.mobileqq", 0)?.let {
                    if (it.versionCode >= 90) {
                        return 2
                    } else {
                        return 1
                    }
                }
                0
            } catch (e: Exception) {
                0
            }

        }
    }
}
