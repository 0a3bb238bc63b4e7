package com.tencent.news.utils.file

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ZipUtils {

    /**
     * Asked for each file entry: whether to extract it, under which name (null keeps the entry's
     * own name), and whether to go on after an entry failed.
     */
    interface UnzipListener {
        fun unZipFilter(zipArchive: ZipArchive<*, *>?, zipEntry: ZipEntry?): Boolean
        fun unZipName(zipArchive: ZipArchive<*, *>?, zipEntry: ZipEntry?): String?
        fun unZipError(zipArchive: ZipArchive<*, *>?, zipEntry: ZipEntry?, e: Exception?): Boolean
    }

    /**
     * The entry's file name without its folders, so no entry can write outside the target folder.
     */
    fun normalizeEntryName(name: String?): String? = name?.replace('\\', '/')?.substringAfterLast('/')

    @Throws(java.io.IOException::class) fun unzip(zipFile: File, destDir: String, listener: UnzipListener?) {
        val archive = ZipArchive(zipFile, destDir)
        File(destDir).mkdirs()
        ZipFile(zipFile).use { zip ->
            for (entry in zip.entries()) {
                if (entry.isDirectory) continue
                if (listener != null && !listener.unZipFilter(archive, entry)) continue
                try {
                    val name = listener?.unZipName(archive, entry) ?: normalizeEntryName(entry.name)
                    if (name.isNullOrEmpty()) continue
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(File(destDir, name)).use { output -> input.copyTo(output) }
                    }
                } catch (e: Exception) {
                    if (listener == null || !listener.unZipError(archive, entry, e)) throw e
                }
            }
        }
    }
}
