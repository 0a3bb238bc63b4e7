/*
 * Serializable upload response pairing errno and errmsg with optional upload data.
 */
package com.tencent.dreamreader.components.usercenter.controller

import java.io.Serializable

class ImageUploadNetData(
        var errno:Int,
        val errmsg:String?,
        val data:ImageUploadData?
):Serializable
