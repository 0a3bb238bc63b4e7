package com.tencent.news.utils.file

/**
 * An archive being unzipped: the archive file and the folder its entries go to.
 */
class ZipArchive<F, D>(val file: F, val destDir: D)
