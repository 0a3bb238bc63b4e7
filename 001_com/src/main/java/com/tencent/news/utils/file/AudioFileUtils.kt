package com.tencent.news.utils.file

import android.media.MediaMetadataRetriever
import java.math.BigDecimal
import java.math.RoundingMode

object AudioFileUtils {
    /**
     * The audio file's length in seconds, rounded to the given number of decimal places.
     */
    fun getDuration(path: String, scale: Int): Double {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            return BigDecimal(millis).divide(BigDecimal(1000), scale, RoundingMode.HALF_UP).toDouble()
        } finally {
            retriever.release()
        }
    }
}
