/*
 * Describes one dubbing track and where its audio files go on disk, and passes it between
 * components as Serializable or Parcelable. Two computed paths drive playback and caching:
 * downloadUrl names an mp3 after the track name, and pcmUrl names a wav after the MD5 of the
 * remote url. A local track bypasses both and uses local_url. Equality and hashing also go through
 * pcmUrl, so items are matched by file location rather than by their fields.
 */
package com.tencent.dreamreader.components.Record.dubbing

import android.os.Parcel
import android.os.Parcelable
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.format.Md5Utils
import com.tencent.storage.FilePaths
import java.io.File
import java.io.Serializable

data class DubbingItem(
        var name: String? = "",
        var img: String? = "",
        var time_len: String? = "",
        var url: String? = "",
        var local_url: String? = ""
        ): Serializable, Parcelable {

    /**
     * For a remote item this is built from the name with spaces, slashes and backslashes replaced
     * by underscores, e.g. "a b/c" gives <bgmDir>mp3/a_b_c.mp3; the folder is created on each
     * read.
     */
    val downloadUrl: String?
        get() {
        if (isLocal()) {
            return local_url
        }
        var basePath = FilePaths.bgmDir + "mp3"
        // A failure to create the folder is only logged; the path is still returned.
        try {
            if (!FileUtils.exists(basePath))
                FileUtils.mkdirs(File(basePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return basePath + File.separator + (name?.replace(' ', '_')?.replace('/', '_')?.replace('\\', '_') + ".mp3")
    }

    /**
     * Keyed by the MD5 of url, so two items with the same url share one wav file.
     */
    val pcmUrl: String?
        get() {
        if (isLocal()) {
            return local_url
        }
        var basePath = FilePaths.bgmDir + "pcm"
        try {
            if (!FileUtils.exists(basePath))
                FileUtils.mkdirs(File(basePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return basePath + File.separator + Md5Utils.md5(url) + ".wav"
    }

    /**
     * A local item is one whose local_url is neither null nor empty.
     */
    fun isLocal(): Boolean {
        return !local_url.isNullOrEmpty()
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other would shift every field.
     */
    constructor(parcel: Parcel) : this(
            name = parcel.readString(),
            img = parcel.readString(),
            time_len = parcel.readString(),
            url = parcel.readString(),
            local_url = parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(img)
        parcel.writeString(time_len)
        parcel.writeString(url)
        parcel.writeString(local_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two items are equal when their pcmUrl MD5s match, so all local items with the same local_url
     * are equal, whatever their names.
     */
    override fun equals(other: Any?): Boolean {
        return Md5Utils.md5(this.pcmUrl) == Md5Utils.md5((other as? DubbingItem)?.pcmUrl)
    }

    /**
     * Uses pcmUrl, which equals keeps consistent, because items with the same pcmUrl also hash
     * alike.
     */
    override fun hashCode(): Int {
        return pcmUrl?.hashCode() ?: 0
    }

    companion object CREATOR : Parcelable.Creator<DubbingItem> {
        override fun createFromParcel(parcel: Parcel) = DubbingItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<DubbingItem?>(size)
    }
}
