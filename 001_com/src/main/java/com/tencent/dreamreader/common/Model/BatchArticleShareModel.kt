/*
 * Serializable share response: errno, errmsg, and data that defaults to an empty share object.
 */
package com.tencent.dreamreader.common.Model

import java.io.Serializable

class BatchArticleShareModel: Serializable {
    var errno = 0
    var data = BatchArticleShareData()
    var errmsg = ""

    companion object {
        const val serialVersionUID = 2463884161008268588L
    }
}
