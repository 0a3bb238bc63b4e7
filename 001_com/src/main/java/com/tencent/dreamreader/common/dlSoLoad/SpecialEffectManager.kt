/*
 * Prepares a fixed set of sound-effect clips as PCM files. A JSON config stored in shared
 * preferences gives a zip URL and MD5. The zip is fetched into the effect directory, or reused if
 * already there. The mp3 entries named in effectNames are extracted and each is decoded to a raw
 * PCM file. loadConfig only queues a background job; that job either unzips an existing zip at
 * once or starts a download whose completion comes back through onProgress. Both paths run
 * unzipSpecialFiles and then convertMp3ToPcm, and each step checks the disk first so finished work
 * is skipped.
 */
package com.tencent.dreamreader.common.dlSoLoad

import com.tencent.audio.decoder.Mp3AudioDecoder
import com.tencent.audio.record.RecordConfig
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.filedownload.DownloadManager2
import com.tencent.dreamreader.modules.filedownload.listener.ProgressListener
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.file.ZipUtils
import java.io.File

class SpecialEffectManager private constructor(): ProgressListener {
    companion object {
        internal val TAG = "SpecialEffectManager"
        /**
         * All paths are built by plain concatenation onto baseDir, so baseDir must end with a
         * separator for zipPath, mp3Dir and pcmDir to land inside it.
         */
        private val baseDir = FilePaths.specialEffectDir
        val zipPath = baseDir + "special.zip"
        val mp3Dir = baseDir + "mp3/"
        val pcmDir = baseDir + "pcm/"
        /**
         * needUnzip, needConvert, the conversion loop and ZipExtractListener all depend on these
         * names, and the list size (8) is the number of accepted zip entries an unzip must reach
         * to count as good.
         */
        val effectNames = listOf("effect_daxiao",
                "effect_memeda",
                "effect_dacall",
                "effect_wuya",
                "effect_ganga",
                "effect_aiyou",
                "effect_tupaopao",
                "effect_xusheng")

        /**
         * The constructor is private, so every caller shares this one instance, its isInitialized
         * flag and its role as download listener.
         */
        val instance: SpecialEffectManager by lazy { SpecialEffectManager() }

        /**
         * For example getMp3Path("effect_wuya") gives mp3Dir + "effect_wuya.mp3".
         */
        fun getMp3Path(name:String): String {
            return mp3Dir + name + ".mp3"
        }
    }

    /**
     * Assigned only inside convertMp3ToPcm, which runs from the queued job or from onProgress.
     */
    var isInitialized:Boolean = false
        private set

    fun saveConfig(config: String?) {
        // Null or empty input is dropped, so a stored config is never replaced by nothing.
        if (config == null || config.isEmpty()) return
        CommonPrefs.putString("special_effect_config", config)
    }

    fun loadConfig() {
        val config = CommonPrefs.getString("special_effect_config", "")
        // With the empty default nothing has been stored, so no job is scheduled.
        if (config.isNullOrEmpty()) {
            LogUploader.logDebug(TAG, "config is null")
            return
        }
        try {
            // JSON that parses to null, or lacks url or md5, ends the method quietly; malformed
            // JSON throws and is logged by the catch below.
            val tempConfig = GsonProvider.gson.fromJson(config, DynamicSoConfig::class.java) ?: return
            val downloadUrl = tempConfig.url
            if (downloadUrl.isNullOrEmpty()) return
            val downloadMd5 = tempConfig.md5
            if (downloadMd5.isNullOrEmpty()) return
            // 下载解压
            TaskExecutor.addJob(object : Job("SpecialEffect") {
                override fun run() {
                   // The existence check, download start and any unzip or decode on this path run
                   // inside the job, not on loadConfig's caller.
                   downloadZipIfNeeded(downloadUrl, downloadMd5)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError(TAG, "config parse error", e)
        }
    }

    override fun onProgress(taskId: String?, state: Int, downloadedSize: Long, totalSize: Long) {
        // Only state 772 continues into unzip and conversion; 776 is just logged and any other
        // state is ignored, so after a failed download isInitialized stays unchanged until
        // loadConfig runs again.
        when (state) {
            772 -> {
                LogUploader.logDebug(TAG," download success , start unzip")
                unzipSpecialFiles()
            }
            776 -> {
                LogUploader.logError(TAG," download error")
            }
        }
    }

    private fun downloadZipIfNeeded(url:String, md5: String):Boolean {
        try {
            // Any file already at zipPath is unzipped as it is; md5 is only handed to a new
            // download task.
            if (FileUtils.exists(zipPath)) {
                LogUploader.logDebug(TAG, "zip exist , start unzip")
                unzipSpecialFiles()
                return true
            }
            LogUploader.logDebug(TAG, "zip not exist , start download")
            // 下载
            val downloadTask = DownloadFileHelper.createTempTask(url, md5, zipPath)
            // Registering this object as listener routes the download's state changes to
            // onProgress.
            DownloadManager2.getInstance().startTaskInfo(downloadTask, this@SpecialEffectManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun unzipSpecialFiles() {
        // Unzip runs only when at least one expected mp3 is missing; otherwise control goes
        // straight to conversion.
        if (needUnzip()) {
            // 需要解压
            try {
                LogUploader.logDebug(TAG, "need unzip , start unzip")
                // 1.先清空原来的解压文件
                FileUtils.deleteFiles(File(baseDir+"mp3"), false)
                // 2.重新解压 effectNames 中列出的文件
                val zipFile = File(zipPath)
                // A new listener per pass, so its error flag and count start from zero.
                val listener = ZipExtractListener()
                if (zipFile.exists()) {
                    ZipUtils.unzip(zipFile, mp3Dir, listener)
                }else {
                    LogUploader.logError(TAG," download error")
                }
                // Success needs no error and an accepted-entry count equal to the list size; e.g.
                // a zip holding 7 of the 8 names gives extractedCount 7, the folder is wiped again
                // and the return skips convertMp3ToPcm, leaving isInitialized unchanged.
                if (listener.hasError || listener.extractedCount != effectNames.size){
                    LogUploader.logError(TAG, " zip file error , unZipError:${listener.hasError} , unZipCount:${listener.extractedCount}")
                    FileUtils.deleteFiles(File(baseDir+"mp3"), false)
                    // 3.删除解压失败的文件
                    return
                }
                LogUploader.logDebug(TAG, "unzip success")

            } catch (t: Throwable) {
                t.printStackTrace()
                LogUploader.logError(TAG, " unZipSpecial file error ", t)
            }
        }else{
            LogUploader.logDebug(TAG, "not need unzip")
        }
        // Reached after a good unzip, after an exception caught above, or when no unzip was
        // needed.
        convertMp3ToPcm()
    }
    private fun convertMp3ToPcm() {
        if (needConvert()) {
            try {
                LogUploader.logDebug(TAG, "need convert , start convert")
                // 1.convert mp3 to pcm
                RecordConfig.defaultConfig.audioFormat
                // Only decodes attempted in this pass can clear it; names skipped because their
                // mp3 is missing or their PCM already exists leave it true.
                var allConverted = true
                effectNames.forEach { effectName ->
                    val fileName = effectName
                    val inPath = mp3Dir + fileName + ".mp3"
                    val outPath = pcmDir + fileName
                    // Existing PCM files are kept, so only missing ones are decoded.
                    if (FileUtils.exists(inPath) && !FileUtils.exists(outPath)) {
                        // The pcm file exists from here on; it is removed again below if the decode
                        // fails or leaves it empty, so a later run retries it.
                        FileUtils.createFile(outPath)
                        LogUploader.logDebug(TAG, "convert start $inPath")
                        val decoder = Mp3AudioDecoder(inPath, outPath)
                        decoder.progressCallback = { result ->
                            if (result == -1){
                                LogUploader.logDebug(TAG, "convert success $fileName")
                            }else{
                                LogUploader.logDebug(TAG, "convert error $fileName")
                            }
                        }
                        var converted = false
                        try {
                            decoder.decode()
                            // A decode counts only if the output has bytes; the finally also runs
                            // when decode throws, deleting the partial file before the exception
                            // reaches the outer catch, where isInitialized is not assigned.
                            converted = File(outPath).length() > 0
                        } finally {
                            if (!converted) {
                                File(outPath).delete()
                                allConverted = false
                            }
                        }
                    }
                }
                // 2.完成初始化
                isInitialized = allConverted
                LogUploader.logDebug(TAG, "init success")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUploader.logError(TAG, "convertMp32Pcm error ", e)
            }
        }else{
            // 1.所有文件存在则完成初始化
            isInitialized = true
            LogUploader.logDebug(TAG, "not need convert , init success")
        }

    }

    /**
     * Returns true at the first missing mp3; an exception from the check is swallowed and the
     * value reached so far is returned.
     */
    private fun needUnzip():Boolean {
        var need = false
        try {
            for (effectName in effectNames) {
                val mp3Path = mp3Dir + effectName + ".mp3"
                if (!FileUtils.exists(mp3Path)) {
                    need = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return need
    }

    /**
     * Same scan over pcmDir; PCM files carry no extension, matching outPath in the conversion
     * loop.
     */
    private fun needConvert():Boolean {
        var need = false
        try {
            for (effectName in effectNames) {
                val pcmFilePath = pcmDir + effectName
                if (!FileUtils.exists(pcmFilePath)) {
                    need = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return need
    }
}
