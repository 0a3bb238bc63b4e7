/*
 * A plain Gson target: vid defaults to empty text, and every other field, sizes and counts
 * included, is a nullable string.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

/**
 * 正文 attribute 里 VIDEO 项的数据，由 Gson 解析
 */
class VideoValue : Serializable {

    var vid: String = ""
    var videoSourceType: String? = null
    var img: String? = null
    var width: String? = null
    var height: String? = null
    var desc: String? = null
    var duration: String? = null
    var playcount: String? = null
    var playMode: String? = null
}
