/*
 * Describes one playable audio item, or an assembled item made of several segments in
 * audioInfoList with assemblePlayPointer marking the segment now playing. The default methods
 * convert between per-segment and whole-item progress by summing the durations of the segments
 * before the pointer. They also find a downloaded copy of a URL on disk.
 */
package com.tencent.tnplayer.model

import com.tencent.tnplayer.proxy.ProxyPaths
import com.tencent.tnplayer.cache.AudioDownloadTask
import java.io.File
import java.io.Serializable

interface IAudioInfo : Serializable {

    val audioId: String

    val audioPlayUrl: String

    val audioDuration: Long

    val audioInfoList: List<IAudioInfo>

    var assemblePlayPointer: Int

    val isDownloaded: Boolean

    fun resetPointer()

    /**
     * A list with a single element counts as a plain item, so the assembled arithmetic below
     * applies only with two or more segments.
     */
    val isAssembleAudio: Boolean
        get() = audioInfoList.isNotEmpty() && audioInfoList.size > 1

    fun getAssembleDuration(duration: Long): Long {
        return if (isAssembleAudio) {
            // Segment durations are multiplied by 1000 so that they match the unit of the
            // passed-in duration and progress values.
            audioInfoList.map { it.audioDuration }.sum() * 1000
        } else {
            duration
        }
    }

    /**
     * 之前各段的时长加上当前段的进度
     * */
    fun getAssembleProgress(progress: Long): Long {
        // Example: segment durations 30, 40, 50 with pointer 2 and progress 5000 give (30 + 40) *
        // 1000 + 5000 = 75000.
        if (isAssembleAudio) {
            return audioInfoList
                .take(assemblePlayPointer)
                .map { it.audioDuration }
                .sum() * 1000 + progress
        } else {
            return progress
        }
    }

    /**
     * 总位置减去之前各段的时长
     * */
    fun getAssembleSeekPosition(position: Long): Long {
        // Inverse of getAssembleProgress: with the same segments and pointer 2, position 75000
        // maps back to 5000 within the current segment.
        if (isAssembleAudio) {
            return position - audioInfoList
                .take(assemblePlayPointer)
                .map { it.audioDuration }
                .sum() * 1000
        } else {
            return position
        }
    }

    fun print(): String {
        return "[id:${audioId} , url:$audioPlayUrl]"
    }

    fun printID(): String {
        return "[id:${audioId}]"
    }

    val playingAudio: IAudioInfo? get() {
        if (isAssembleAudio) {
            // Yields null when the pointer is outside the segment list.
            return audioInfoList.getOrNull(assemblePlayPointer)
        } else {
            return this
        }
    }

    fun checkFileExist(url: String): Boolean {
        val fileName = AudioDownloadTask.convertToDaudioUrl(url)
        val file = File(ProxyPaths.DOWNLOAD_FILES_PATH, fileName)
        // A file that exists but has zero length counts as not downloaded.
        return file.exists() && file.length() != 0L
    }

    fun getOtherParams(): Map<String, Any?>? {
        return null
    }
}
