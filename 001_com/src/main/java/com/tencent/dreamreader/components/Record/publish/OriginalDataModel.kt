/*
 * Holds one local draft for publishing: article id, title, transcribed text, recording path and
 * duration, volumes, up to nine images, the chosen background music and special modules. The query
 * methods each test a different mix of these fields, addImage and the image-URL getters work on
 * imageList, and clearData and clearRecordData reset the draft. It can pass through a Parcel,
 * where the parcel constructor must read the fields in the same order writeToParcel writes them,
 * and it is also marked Serializable.
 */
package com.tencent.dreamreader.components.Record.publish

import android.os.Parcel
import android.os.Parcelable
import com.tencent.dreamreader.components.Record.SpecialModule
import com.tencent.dreamreader.components.Record.dubbing.DubbingItem
import com.tencent.dreamreader.pojo.Item
import java.io.File
import java.io.Serializable
import java.util.LinkedList

/**
 * 原始的本地数据存储
 *
 * @property articleId 原文 id
 * @property title 标题
 * @property content 录音转写的文本
 * @property recordFilePath 录音文件本地路径
 * @property duration 录音文件时长
 * @property agreeProtocol 是否同意协议
 * @property imageList 上传的图片列表
 */
class OriginalDataModel() : Parcelable, Serializable {
    var articleId: String = "" // 文章 Id

    var imageList = arrayListOf<OriginalImage>()
    var title = ""
    var content = ""
    var recordFilePath = ""

    /**
     * -1 means no recording duration; clearRecordData resets it to this value.
     */
    var duration = -1
    var bgmVolume = 60
    var recordVolume = 100

    var encodedFilePath = ""

    var localFileName = ""

    var agreeProtocol = false

    var selectBgm : DubbingItem? = null
    var specialList: ArrayList<SpecialModule>? = null

    /**
     * Unlike hasContent, this checks the file on disk, so a path to a deleted file gives false.
     */
    fun hasRecordFile(): Boolean {
        return recordFilePath.isNotEmpty() && File(recordFilePath).exists()
    }

    fun hasContent(): Boolean {
        return imageList.isNotEmpty() || title.isNotEmpty() || content.isNotEmpty() || recordFilePath.isNotEmpty()
    }

    /**
     * A non-blank name is never empty, so this is true only when the name has a non-whitespace
     * character; a name of only spaces gives false.
     */
    fun hasLocalAudio(): Boolean {
        return !localFileName.isNullOrBlank() && localFileName.isNotEmpty()
    }

    fun isCompleteContent(): Boolean {
        return imageList.isNotEmpty() && title.isNotEmpty()
    }

    fun hasImage(): Boolean {
        return imageList.isNotEmpty()
    }

    /**
     * Stops at nine images: with 7 stored and 4 paths passed, only the first 2 are added. Passing
     * overwrite clears the list first.
     */
    fun addImage(pathList: List<String>, overwrite: Boolean = false) {
        if (overwrite) imageList.clear()
        for (path in pathList) {
            if (imageList.size < 9) {
                val image = OriginalImage().apply {
                    localPath = path
                }
                imageList.add(image)
            } else return
        }
    }

    fun saveBgmAndSpecial(selectBgm: DubbingItem?, specialList : LinkedList<SpecialModule>) {
        this.selectBgm = selectBgm
        // Copied into a new ArrayList, so later changes to the caller's list do not reach this
        // model.
        this.specialList = ArrayList(specialList)
    }

    fun getShowImagePath(): String {
        return if (imageList.isNotEmpty()) imageList[0].localPath ?: "" else ""
    }

    fun hasNeedUploadImage(): Boolean {
        for (image in imageList) {
            if (image.netUrl.isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * 获取发布图集列表, 用逗号隔开
     */
    fun getPublishImageUrls(): String {
        // Skips the first image and joins the non-empty netUrls of the rest with commas, then
        // trims the trailing comma; netUrls u0, u1 and an empty one give u1.
        var url = ""
        if (imageList.size > 1) {
            imageList.subList(1, imageList.size).forEach {
                if (!it.netUrl.isNullOrEmpty()) {
                    url += "${it.netUrl},"
                }
            }
        }
        if (url.isNotEmpty()) {
            url = url.substring(0, url.length - 1)
        }
        return url
    }

    fun getShortCutImageUrl(): String {
        // Unlike getPublishImageUrls, the first image counts here.
        return imageList.find {
            !it.netUrl.isNullOrEmpty()
        }?.netUrl ?: ""
    }

    /**
     * articleId, the volumes, selectBgm, specialList and encodedFilePath are left as they are.
     */
    fun clearData() {
        title = ""
        content = ""
        localFileName = ""
        imageList.clear() // 清除缓存的图片
        clearRecordData()
        this.agreeProtocol = false // 协议是否同意置为 false
    }

    /**
     * 清除本地记录数据
     */
    fun clearRecordData() {
        duration = -1
        recordFilePath = ""
    }

    fun getItem(): Item {
        val item = Item()
        item.article_id = articleId
        item.title = title
        return item
    }

    fun getImageLocalList(): ArrayList<String> {
        val localList = arrayListOf<String>()
        imageList.forEach { image ->
            localList.add(image.localPath)
        }

        return localList
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change on one side needs
     * the same change on the other.
     */
    constructor(parcel: Parcel) : this() {
        articleId = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
        recordFilePath = parcel.readString()
        duration = parcel.readInt()
        recordVolume = parcel.readInt()
        bgmVolume = parcel.readInt()
        agreeProtocol = parcel.readByte() != 0.toByte()
        imageList = parcel.createTypedArrayList(OriginalImage.CREATOR)
        // The as? cast yields null when the stored object is not a DubbingItem.
        selectBgm = parcel.readSerializable() as? DubbingItem
        specialList = parcel.createTypedArrayList(SpecialModule.CREATOR)
        localFileName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleId)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(recordFilePath)
        parcel.writeInt(duration)
        parcel.writeInt(recordVolume)
        parcel.writeInt(bgmVolume)
        parcel.writeByte(if (agreeProtocol) 1 else 0)
        parcel.writeTypedList(imageList)
        parcel.writeSerializable(selectBgm)
        parcel.writeTypedList(specialList)
        parcel.writeString(localFileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Parcelable finds the creator under that static name.
     */
    companion object CREATOR : Parcelable.Creator<OriginalDataModel> {
        override fun createFromParcel(parcel: Parcel): OriginalDataModel {
            return OriginalDataModel(parcel)
        }

        override fun newArray(size: Int): Array<OriginalDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
