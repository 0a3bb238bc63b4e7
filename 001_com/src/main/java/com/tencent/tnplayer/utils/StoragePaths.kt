/*
 * Resolves the player's external storage root and builds the cache and log directory paths from it
 * once, when the object is first used.
 */
package com.tencent.tnplayer.utils

import android.os.Environment
import com.tencent.tnplayer.report.AppContextHolder
import java.io.File

object StoragePaths {

    /**
     * Recomputed on each read. Falls back to Android/data/<package>/files/TNPlayer under external
     * storage when getExternalFilesDir returns null, and returns an empty string if resolving
     * throws.
     */
    private val baseDir: String
        get() {
            var file: File? = null
            try {
                file = AppContextHolder.application.getExternalFilesDir("TNPlayer")
                if (file == null) {
                    file = File(
                        File(Environment.getExternalStorageDirectory(), "Android"),
                        "data",
                    ).let { dataDir ->
                        File(File(File(dataDir, AppContextHolder.application.packageName), "files"), "TNPlayer")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return file?.path ?: ""
        }

    private val cachePath: String = baseDir + File.separator +
        "CachePlayer" + File.separator

    val logPath: String = baseDir + File.separator +
        "log" + File.separator
}
