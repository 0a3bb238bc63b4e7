/*
 * Serializable poster-campaign config read by both poster views; only an is_open value of "1"
 * enables showing.
 */
package com.tencent.dreamreader.components.Share.poster

import java.io.Serializable

class SharePosterData : Serializable{
    val is_open:String = "0"
    val icon_url:String = ""
    val link_url:String = ""
    val total_readers:String = ""
    val money_total:String = ""
    val close_icon_url:String = ""
    val active_list:ArrayList<SharePoster>? = null

    fun isShowActiveView() : Boolean{
        return is_open == "1"
    }
}
