/*
 * Describes a label that is either text or an image, with its size, color and border. It can be
 * written to and rebuilt from a Parcel, and it can also be serialized. The Parcel constructor must
 * read fields in the same order that writeToParcel writes them.
 */
package com.tencent.dreamreader.components.home.listitem.labelspan

import android.os.Parcel
import android.os.Parcelable
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import java.io.Serializable

open class ListItemLeftBottomLabel(): Parcelable, Serializable {
    var type = 0
    var imgWidth = DEFAULT_IMG_SIZE
    var imgHeight = DEFAULT_IMG_SIZE
    var imgUrl: String?= null
    var imgRes = R.drawable.hh
    var word = ""
        get() {
            // Reads return the formatted publish time when isTime is set; the field keeps the raw
            // value, which writeToParcel reads by clearing isTime around its read.
            return if (isTime) RelativeTimeFormatter.formatPublishTime(field) else field
        }
    /**
     * When true, reads of word return a publish time formatted by RelativeTimeFormatter. It is
     * parcelled as a single byte, 1 or 0.
     */
    var isTime = false
    var color = "#848e98"
    var border = BORDER_NONE

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
     * mirrored on the other. imgRes is never parcelled, so rebuilt labels keep the default
     * drawable.
     */
    constructor(parcel: Parcel): this() {
        type = parcel.readInt()
        imgWidth = parcel.readInt()
        imgHeight = parcel.readInt()
        imgUrl = parcel.readString()
        word = parcel.readString()
        isTime = parcel.readByte() != 0.toByte()
        color = parcel.readString()
        border = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.apply {
            writeInt(type)
            writeInt(imgWidth)
            writeInt(imgHeight)
            writeString(imgUrl)
            // isTime must be restored before the flag byte is written. Otherwise a time label
            // would be parcelled with its flag as 0 and come back as plain text.
            val time = isTime
            isTime = false
            writeString(word)
            isTime = time
            writeByte(if (isTime) 1 else 0)
            writeString(color)
            writeInt(border)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Serves both as the Parcelable creator and as the holder of the type, size and border
     * constants.
     */
    companion object CREATOR : Parcelable.Creator<ListItemLeftBottomLabel> {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val DEFAULT_IMG_SIZE = 12
        const val BORDER_NONE = 0

        override fun createFromParcel(parcel: Parcel): ListItemLeftBottomLabel {
            return ListItemLeftBottomLabel(parcel)
        }

        override fun newArray(size: Int): Array<ListItemLeftBottomLabel?> {
            return arrayOfNulls(size)
        }
    }

    fun isTextMode(): Boolean {
        return type == TYPE_TEXT
    }

    fun isImageMode(): Boolean {
        return type == TYPE_IMAGE
    }

    /**
     * A text label needs a non-empty word as read, which is the formatted value when isTime is
     * set. An image label needs a URL or a nonzero drawable id. For example, a null imgUrl with
     * the default imgRes still counts as valid. Any other type, including the default 0, is
     * invalid.
     */
    fun isValid(): Boolean {
        return when {
            isTextMode() -> word.isNotEmpty()
            isImageMode() -> !(imgUrl.isNullOrEmpty() && imgRes == 0)
            else -> false
        }
    }
}
