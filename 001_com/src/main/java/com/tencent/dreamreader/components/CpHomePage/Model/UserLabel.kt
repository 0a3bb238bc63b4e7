/*
 * Describes one user label, holding its icon, background colour, text and text colour as four
 * strings. It can travel as a Parcelable, element by element, inside AnchorInfoData's label_list.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 主播标签实体类
 */
class UserLabel() : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserLabel> = UserLabelCreator()
    }

    /**  icon地址  */
    var icon:String = ""

    /**  标签背景色  */
    var bg_color:String = ""

    /**  标签文字  */
    var name:String = ""

    /**  标签文字色  */
    var name_color:String = ""


    /**
     * The four strings are read in the order writeToParcel writes them. Swapping either side
     * would, for example, put the background colour into icon.
     */
    constructor(parcel: Parcel) : this() {
        icon = parcel.readString()
        bg_color = parcel.readString()
        name = parcel.readString()
        name_color = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(bg_color)
        parcel.writeString(name)
        parcel.writeString(name_color)
    }


    /**
     * createFromParcel goes through the Parcel constructor, and newArray returns an array of
     * nulls.
     */
    class UserLabelCreator : Parcelable.Creator<UserLabel> {
        override fun createFromParcel(parcel: Parcel): UserLabel {
            return UserLabel(parcel)
        }

        override fun newArray(size: Int): Array<UserLabel?> {
            return arrayOfNulls(size)
        }
    }



}
