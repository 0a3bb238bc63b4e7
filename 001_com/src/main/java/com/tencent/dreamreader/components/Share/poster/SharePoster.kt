/*
 * Serializable share-poster entry whose QR image path is the storage root plus share/poster/, then
 * the MD5 of link_url, then .png.
 */
package com.tencent.dreamreader.components.Share.poster

import com.tencent.storage.FilePaths
import com.tencent.news.utils.format.Md5Utils
import java.io.Serializable

class SharePoster() : Serializable{
    val id:String? = ""
    val poster_url:String? = ""
    val link_url:String? = ""
    val title:String? = ""
    val title_no_join:String? = ""

    fun getQRPath() : String{
        return FilePaths.rootDir + "share/poster/" + Md5Utils.md5(link_url) + ".png"
    }
}
