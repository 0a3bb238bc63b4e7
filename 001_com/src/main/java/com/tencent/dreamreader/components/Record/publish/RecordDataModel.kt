/*
 * Holds the draft state of one recording post: images, title, text, audio paths and volumes,
 * background music, tags and the published item. Helper methods answer content checks and build
 * the upload strings, treating the first image as the cover. Images with an empty netUrl count as
 * still needing upload. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them, which differs from declaration order, and encodedFilePath is not part of the
 * parcel.
 */
package com.tencent.dreamreader.components.Record.publish

import android.os.Parcel
import android.os.Parcelable
import com.tencent.dreamreader.components.Record.SpecialModule
import com.tencent.dreamreader.components.Record.dubbing.DubbingItem
import com.tencent.dreamreader.pojo.Item
import java.io.File
import java.io.Serializable

class RecordDataModel() : Parcelable, Serializable {
    var articleId: String = ""
    var imageList: ArrayList<OriginalImage> = arrayListOf()
    var title: String = ""                      // 标题
    var content: String = ""                    // 文字描述
    var recordFilePath: String = ""             // 录音的合成文件
    /**
     * -1 marks that there is no recording, and clearRecordData resets it to this value.
     */
    var duration: Int = -1                      // 音频时长
    var bgmVolume: Int = 60                     // 背景音乐的音量大小
    var recordVolume: Int = 100                 // 录音音量
    var encodedFilePath: String = ""            // 编码后音频文件地址
    var localFileName: String = ""              // 本次录音文件的key
    var agreeProtocol: Boolean = false          // 是否阅读了协议
    var selectBgm: DubbingItem? = null          // 选中的配乐
    var specialList: ArrayList<SpecialModule>? = null   // 关联的特殊标签
    var recordItem: Item? = null                // 发布的录音item
    var isManualSave: Boolean = false           // 是否是手动保存的

    constructor(parcel: Parcel) : this() {
        articleId = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
        recordFilePath = parcel.readString()
        duration = parcel.readInt()
        recordVolume = parcel.readInt()
        bgmVolume = parcel.readInt()
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
        agreeProtocol = parcel.readByte() != 0.toByte()
        imageList = parcel.createTypedArrayList(OriginalImage.CREATOR)
        selectBgm = parcel.readSerializable() as? DubbingItem
        specialList = parcel.createTypedArrayList(SpecialModule.CREATOR)
        localFileName = parcel.readString()
        recordItem = parcel.readSerializable() as Item?
        isManualSave = parcel.readByte() != 0.toByte()
    }

    /**
     * 录音文件是否存在，依靠这个路径和文件是否存在
     */
    fun hasRecordFile(): Boolean {
        // Requires both a non-empty path and an existing file on disk.
        return recordFilePath.isNotEmpty() && File(recordFilePath).exists()
    }

    /**
     * 是否有内容
     * 标题，文字，录音，图片都没有则认为没有内容
     */
    fun hasContent(): Boolean {
        return imageList.isNotEmpty()
                || title.isNotEmpty()
                || content.isNotEmpty()
                || recordFilePath.isNotEmpty()
    }

    /** 是否有本地配音资源 */
    fun hasLocalAudio(): Boolean {
        // True only when the key contains a non-whitespace character.
        return !localFileName.isBlank() && localFileName.length > 0
    }

    /**
     * 录音是否没有问题
     * 需要图片与标题都存在
     */
    fun isCompleteContent(): Boolean {
        return imageList.isNotEmpty() && title.isNotEmpty()
    }

    fun hasImage(): Boolean {
        return imageList.isNotEmpty()
    }

    /**
     * 添加图片
     */
    fun addImage(pathList: List<String>, clear: Boolean = false) {
        if (clear) {
            imageList.clear()
        }
        // Stops at nine images: with 7 stored and 4 paths given, the first 2 are added and the
        // rest are dropped. When clear is true the list is emptied first.
        pathList.forEach {
            // 最多九张图
            if (imageList.size >= 9) {
                return
            }
            val item = OriginalImage().apply {
                localPath = it
            }
            imageList.add(item)
        }
    }

    /**
     * 获取cover图片本地路径
     */
    fun getShowImagePath(): String {
        // The cover path is the first image's local path, or empty when there are no images.
        return imageList.getOrNull(0)?.localPath ?: ""
    }

    /**
     * 有没有需要上传的图片
     */
    fun hasNeedUploadImage(): Boolean {
        imageList.forEach {
            if (it.netUrl.isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * 获取发布图片地址
     * 第一张图作为封面，不作为发布时的图片
     */
    fun getPublishImageUrls(): String {
        var urls = ""
        if (imageList.size > 1) {
            // Skips index 0, the cover, and joins the netUrls of the rest with commas, leaving out
            // images not yet uploaded.
            imageList.subList(1, imageList.size).forEach {
                if (it.netUrl.isNotEmpty())
                    urls += "${it.netUrl},"
            }
        }
        if (urls.isNotEmpty()) {
            // Drops the trailing comma, so images [cover, a, b] with URLs u1 and u2 give "u1,u2";
            // one image or none gives an empty string.
            urls = urls.substring(0, urls.length - 1)
        }
        return urls
    }

    /**
     * 获取录音封面图
     */
    fun getShortCutImageUrl(): String {
        // Returns the first uploaded URL in list order, which is the cover's if it has one, or an
        // empty string when no image has been uploaded.
        imageList.forEach {
            if (it.netUrl.isNotEmpty()) {
                return it.netUrl
            }
        }
        return ""
    }

    /**
     * Resets the editable draft and the agreement flag but keeps articleId, volumes, music, tags,
     * recordItem and encodedFilePath.
     */
    fun clearData() {
        title = ""
        content = ""
        localFileName = ""
        imageList.clear()
        clearRecordData()
        agreeProtocol = false
    }

    fun clearRecordData() {
        duration = -1
        recordFilePath = ""
    }

    fun getItem(): Item {
        // Falls back to a new Item built from articleId, using the text description, not the
        // title, as its title.
        return recordItem ?: Item().apply {
            this.article_id = articleId
            this.title = content
        }
    }

    fun getImageLocalList(): ArrayList<String> {
        val ret: ArrayList<String> = arrayListOf()
        imageList.forEach {
            ret.add(it.localPath)
        }

        return ret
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
        parcel.writeSerializable(recordItem)
        parcel.writeByte(if (isManualSave) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordDataModel> {
        override fun createFromParcel(parcel: Parcel): RecordDataModel {
            return RecordDataModel(parcel)
        }

        override fun newArray(size: Int): Array<RecordDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
