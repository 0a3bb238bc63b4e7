/*
 * Builds the public Pictures/DreamReader path for a saved image, named by the MD5 of the URL with
 * a .gif or .jpg extension, so saving the same URL again always targets the same file.
 */
package com.tencent.dreamreader.modules.image.utils;

import android.os.Environment;

import com.tencent.news.utils.format.Md5Utils;

public class ImagePathUtils {

    public static String getSavePath(String url, boolean isGif)
    {
        String suffix = ".jpg";
        if(isGif)
            suffix = ".gif";

        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/DreamReader/"
                + Md5Utils.md5(url)
                + suffix;

        return savePath;
    }
}
