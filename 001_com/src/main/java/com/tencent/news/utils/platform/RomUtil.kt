/*
 * True when the build's manufacturer equals "huawei", ignoring case.
 */
package com.tencent.news.utils.platform

object RomUtil {
    fun isHuawei(): Boolean = "huawei".equals(DeviceInfo.getManufacturer(), ignoreCase = true)
}
