/*
 * Holds one special-effect entry (a time, a payload size and an effect file name) and carries it
 * between components as a Parcelable or Serializable. The file name resolves to a PCM file under
 * the effect manager's directory.
 */
package com.tencent.dreamreader.components.Record

import android.os.Parcel
import android.os.Parcelable
import com.tencent.dreamreader.common.dlSoLoad.SpecialEffectManager
import java.io.Serializable

class SpecialModule(var time: Int, var payLoadSize: Long, var specialFileName: String) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in the order writeToParcel writes them: int, long, string.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readLong(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(time)
        parcel.writeLong(payLoadSize)
        parcel.writeString(specialFileName)
    }

    fun getSpecialPcmFilePathByName(): String {
        // pcmDir ends with "/", so the name is appended directly.
        return SpecialEffectManager.pcmDir + specialFileName
    }

    companion object CREATOR : Parcelable.Creator<SpecialModule> {
        override fun createFromParcel(parcel: Parcel): SpecialModule {
            return SpecialModule(parcel)
        }

        override fun newArray(size: Int): Array<SpecialModule?> {
            return arrayOfNulls<SpecialModule?>(size)
        }
    }
}
