/*
 * Holds one user's profile and anchor statistics as a serializable data class, and turns the
 * editable profile part into a key-value map.
 */
package com.tencent.dreamreader.components.usercenter.model

import com.tencent.dreamreader.components.CpHomePage.Model.UserLabel
import java.io.Serializable

/**
 * Counts and sex are kept as strings that default to "0", and text fields default to empty.
 */
data class UserInfoData(
        var user_id: String = "",
        var user_name: String = "",
        var user_icon: String = "",
        var anchor_hot_value: String = "0",
        var anchor_listen_num: String = "0",
        var anchor_followers: String = "0",
        var anchor_rank_text: String = "",
        var anchor_product_num: String = "0",
        var anchor_like_num: String = "0",
        var unread_message_cnt: String = "0",
        var user_sex: String = "0",
        var province: String = "",
        var city: String = "",
        var sign: String = "",
        var birthday: String = "",
        var check_msg: String = "",
        var check_status: String = "",
        var check_toast: String = "",
        var edit_ver: Int = -1,
        var label_list: ArrayList<UserLabel>? = null
) : Serializable {
    companion object {
        /**
         * A fixed ID means Java serialization only accepts stored instances whose ID matches this
         * value.
         */
        const val serialVersionUID = -8056224141381668723L
    }

    /**
     * 把数据转换成Map
     */
    fun toMap(): Map<String, Any> {
        // Only seven fields go in, and user_sex goes under the key "sex". The statistics, check
        // fields, edit_ver and label_list are left out.
        return mapOf("user_name" to user_name, "sex" to user_sex, "sign" to sign, "province" to province, "city" to city, "birthday" to birthday,"user_icon" to user_icon)
    }
}
