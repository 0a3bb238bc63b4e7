/*
 * Serializable account record whose isFollow reads the string relation_status as a number and
 * treats every value except 0 as followed.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import java.io.Serializable

data class ColumnData(var user_name: String?,
                      var user_id: String?,
                      var user_type: String?,
                      var user_icon: String?,
                      var show_text: String?,
                      var relation_status: String?) : Serializable {
    public fun isFollow(): Boolean {
        val status: Int? = if (relation_status != null) {
            if (relation_status != null) {
                try {
                    relation_status!!.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1
                }
            } else {
                -1
            }

        } else {
            null
        }
        // Only "0" gives false; a null status, an unparsable one such as "abc" (becoming -1), or
        // "1" all give true.
        return status != 0
    }
}
