package com.tencent.news.utils.platform

object ManufacturerUtil {
    /**
     * The device's model name, e.g. "Pixel 7".
     */
    fun getProductType(): String = DeviceInfo.getModel()
}
