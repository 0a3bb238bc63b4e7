/*
 * Holds one picture's local path, uploaded URL and size, and passes it between components as a
 * Parcelable or Serializable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.tencent.dreamreader.components.Record.publish

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 文件：OriginalImage
 */
class OriginalImage() : Parcelable, Serializable {

    var localPath: String = ""
    var netUrl: String = ""
    var width: Int = 0
    var height: Int = 0

    val url: String
        get() = if (localPath.isNotEmpty()) "file://$localPath" else netUrl

    constructor(parcel: Parcel) : this() {
        localPath = parcel.readString()
        netUrl = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(localPath)
        parcel.writeString(netUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OriginalImage> {
        override fun createFromParcel(parcel: Parcel): OriginalImage {
            return OriginalImage(parcel)
        }

        override fun newArray(size: Int): Array<OriginalImage?> {
            return arrayOfNulls(size)
        }
    }
}
