/*
 * Serializable holder for the url returned by an image upload.
 */
package com.tencent.dreamreader.components.usercenter.controller

import java.io.Serializable

class ImageUploadData(
        var url:String
):Serializable
