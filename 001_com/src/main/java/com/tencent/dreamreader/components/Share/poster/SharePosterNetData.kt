package com.tencent.dreamreader.components.Share.poster

import java.io.Serializable

/**
 * Server reply wrapping the poster data, which may be null.
 */
class SharePosterNetData(val errno : Int, val errmsg : String, val data : SharePosterData?) : Serializable
