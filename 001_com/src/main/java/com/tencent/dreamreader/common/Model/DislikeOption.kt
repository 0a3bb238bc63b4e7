/*
 * An option with an id and a display name that can pass between Android components as a Parcelable
 * or be Java-serialized.
 */
package com.tencent.dreamreader.common.Model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class DislikeOption(val id: String, val name: String): Parcelable, Serializable {
    /**
     * Reads id, then name, in the same order that writeToParcel writes them; swapping either side
     * would swap the two fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DislikeOption> {
        override fun createFromParcel(parcel: Parcel): DislikeOption {
            return DislikeOption(parcel)
        }

        override fun newArray(size: Int): Array<DislikeOption?> {
            return arrayOfNulls(size)
        }
    }
}
