/*
 * Holds a banner's image link, target link and title. Its id is the MD5 of the image link followed
 * by the target link.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.news.utils.format.Md5Utils
import java.io.Serializable

data class Banner(val icon_link_big: String = "",
                  val link: String = "",
                  val title: String = "") : Serializable {

    val bannerId: String get() {
        return Md5Utils.md5(icon_link_big + link)
    }
}
