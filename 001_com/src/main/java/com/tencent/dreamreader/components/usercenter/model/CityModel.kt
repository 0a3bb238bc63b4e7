/*
 * Holds one city or province entry parsed from location data. As a PickerItem it shows cityname in
 * the picker, and it is Serializable with a fixed serialVersionUID.
 */
package com.tencent.dreamreader.components.usercenter.model

import com.tencent.dreamreader.components.usercenter.view.pickerView.item.PickerItem
import java.io.Serializable

/**
 * 城市信息实体类
 */

class CityModel(var cityalias: String = "",
                var cityid: String = "",
                var cityname: String = "",
                var citypinyin: String = "",
                var isProvince: String = "")
    : PickerItem, Serializable {
    companion object {
        const val serialVersionUID: Long = -8056224141381654321L
    }

    override fun getPickerViewText(): String {
        return cityname
    }
}
