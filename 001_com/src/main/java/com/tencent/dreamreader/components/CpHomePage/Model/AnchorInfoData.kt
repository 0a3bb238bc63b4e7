/*
 * Holds an anchor's profile as mostly string-valued fields so one object can be passed between
 * screens either as a Parcelable or through Java serialization. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, and the companion CREATOR, an
 * AnchorInfoCreator, sends unparcelling back through that constructor. The follower helpers parse
 * the string count, adjust it, and store it back as text. hasListen derives its answer from
 * relation_status alone.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 电台主播实体类
 */
class AnchorInfoData() : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Java serialization checks this value, so changing it makes previously serialized
         * instances fail to deserialize.
         */
        const val serialVersionUID: Long = -8056224448581668723L
        @JvmField
        val CREATOR: Parcelable.Creator<AnchorInfoData> = AnchorInfoCreator()
    }

    /**  最新热度值  */
    var anchor_hot_value:String = "0"

    /**  最新收听量  */
    var anchor_listen_num:String = "0"

    /**  总粉丝数  */
    var anchor_followers:String = "0"

    /**  主播关系状态  */
    var relation_status:Int = 0

    var user_name:String = ""
    var user_icon:String = ""
    var user_id:String = ""
    var user_sex:String = "0"

    /**  排行描述文案  */
    var anchor_rank_text:String = ""

    /**  排名  */
    var anchor_rank_number:String = "99+"

    /**  主播节目数  */
    var anchor_product_num:String = "0"

    /**  主播获得点赞数  */
    var anchor_like_num:String = "0"

    /**  主播个性签名  */
    var sign:String? = ""

    /**  主播分享页  */
    var anchor_share_url:String? = ""

    /**  主播是否是虚拟号  */
    var is_virtual_user: Boolean = false

    /**  用户最新节目  */
    var recent_product_title:String? = ""

    /**
     * 用户标签列表
     */
    var label_list:ArrayList<UserLabel>? = null

    /**
     * If anchor_followers does not parse as a Long, the exception is swallowed and counting
     * restarts from 0. For example, "41" becomes "42", and an unparseable value becomes "1".
     */
    fun addFollowerCount() {
        var followerCount = 0L
        try {
            followerCount = anchor_followers.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        anchor_followers = (followerCount + 1).toString()
    }

    /**
     * The count never goes below zero: "1" becomes "0", and "0" stays "0". An unparseable value
     * parses as 0, fails the check, and is left unchanged.
     */
    fun reduceFollowerCount() {
        var followerCount = 0L
        try {
            followerCount = anchor_followers.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (followerCount > 0) {
            anchor_followers = (followerCount - 1).toString()
        }
    }

    /**
     * Any non-zero relation_status counts as true; only 0 gives false.
     */
    fun hasListen() : Boolean {
        return relation_status != 0
    }

    /**
     * The field order must match writeToParcel one for one. Reordering either side shifts every
     * later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        anchor_hot_value = parcel.readString()
        anchor_listen_num = parcel.readString()
        anchor_followers = parcel.readString()
        relation_status = parcel.readInt()
        user_name = parcel.readString()
        user_icon = parcel.readString()
        user_id = parcel.readString()
        user_sex = parcel.readString()
        anchor_rank_text = parcel.readString()
        anchor_rank_number = parcel.readString()
        anchor_product_num = parcel.readString()
        anchor_like_num = parcel.readString()
        sign = parcel.readString()
        anchor_share_url = parcel.readString()
        // The Boolean travels as a byte, 1 for true and 0 for false, paired with the writeByte in
        // writeToParcel.
        is_virtual_user = parcel.readByte() != 0.toByte()
        recent_product_title = parcel.readString()
        // This pairs with writeTypedList, so a null label_list comes back as null. Each element is
        // rebuilt through UserLabel.CREATOR.
        label_list = parcel.createTypedArrayList(UserLabel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(anchor_hot_value)
        parcel.writeString(anchor_listen_num)
        parcel.writeString(anchor_followers)
        parcel.writeInt(relation_status)
        parcel.writeString(user_name)
        parcel.writeString(user_icon)
        parcel.writeString(user_id)
        parcel.writeString(user_sex)
        parcel.writeString(anchor_rank_text)
        parcel.writeString(anchor_rank_number)
        parcel.writeString(anchor_product_num)
        parcel.writeString(anchor_like_num)
        parcel.writeString(sign)
        parcel.writeString(anchor_share_url)
        parcel.writeByte(if (is_virtual_user) 1 else 0)
        parcel.writeString(recent_product_title)
        parcel.writeTypedList(label_list)
    }


    /**
     * Both methods simply delegate: createFromParcel calls the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    class AnchorInfoCreator : Parcelable.Creator<AnchorInfoData> {
        override fun createFromParcel(parcel: Parcel): AnchorInfoData {
            return AnchorInfoData(parcel)
        }

        override fun newArray(size: Int): Array<AnchorInfoData?> {
            return arrayOfNulls(size)
        }
    }

}
