/*
 * Holds nine string fields that describe a share poster, such as title, author and counts. Data
 * class equality compares all nine, and Serializable allows Java serialization.
 */
package com.tencent.dreamreader.components.Share.shareposter.data

import java.io.Serializable

data class PosterModel(val title:String,
                       val shortcut:String,
                       val author_id:String,
                       val anchor_name:String,
                       val author_avatar:String,
                       val ballot_num:String,
                       val active_days:String,
                       val share_url:String,
                       val activity_title:String):Serializable{

}
