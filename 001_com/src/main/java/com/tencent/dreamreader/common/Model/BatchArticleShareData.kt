/*
 * Serializable share card fields: URL, title, description and image URL, each empty by default.
 */
package com.tencent.dreamreader.common.Model

import java.io.Serializable

class BatchArticleShareData: Serializable {
    var share_url = ""
    var title = ""
    var desc = ""
    var image_url = ""

    companion object {
        const val serialVersionUID = 2463884161008268578L
    }
}
