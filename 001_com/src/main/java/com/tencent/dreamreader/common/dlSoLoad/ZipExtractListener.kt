/*
 * Filters entries during ZipUtils.unzip: an entry is extracted only if its normalized name, minus
 * a trailing .mp3, is in SpecialEffectManager.effectNames, and each accepted entry increments
 * extractedCount. Any reported error sets hasError.
 */
package com.tencent.dreamreader.common.dlSoLoad

import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.utils.file.ZipArchive
import com.tencent.news.utils.file.ZipUtils
import java.util.zip.ZipEntry

class ZipExtractListener : ZipUtils.UnzipListener {
    var hasError = false
    var extractedCount = 0
    override fun unZipFilter(zipArchive: ZipArchive<*, *>?, zipEntry: ZipEntry?): Boolean {
        val name = ZipUtils.normalizeEntryName(zipEntry?.name)?.removeSuffix(".mp3")
        LogUploader.logDebug(SpecialEffectManager.TAG, " try unzip: $name")
        val shouldUnzip = SpecialEffectManager.effectNames.contains(name)
        if (shouldUnzip){
            // Counted when accepted, before extraction, so an entry that then fails still counts;
            // hasError covers that case.
            extractedCount ++
        }
        return shouldUnzip
    }

    override fun unZipName(zipArchive: ZipArchive<*, *>?, zipEntry: ZipEntry?): String? {
        return null
    }

    override fun unZipError(zipArchive: ZipArchive<*, *>?, zipEntry: ZipEntry?, e: Exception?): Boolean {
        LogUploader.logError(SpecialEffectManager.TAG, " unzip: "+ZipUtils.normalizeEntryName(zipEntry?.name)+" error: ${e?.message}")
        hasError = true
        return true
    }

}
