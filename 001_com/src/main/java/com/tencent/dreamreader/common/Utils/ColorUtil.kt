/*
 * Parses a color string with Android's Color.parseColor and falls back to the given default when
 * parsing throws, logging the bad string.
 */
package com.tencent.dreamreader.common.Utils

import android.graphics.Color
import com.tencent.dreamreader.log.LogUploader

class ColorUtil {
    companion object {
        fun parseColor(colorStr:String,defaultColor:Int):Int {
            var result = defaultColor
            try {
                // For example, "#FF0000" yields opaque red, while an unknown name like "reddish"
                // throws IllegalArgumentException and leaves defaultColor.
                result = Color.parseColor(colorStr)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                LogUploader.logError("ColorUtil", "parse color失败，要解析成color的字符串是:$colorStr")
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                LogUploader.logError("ColorUtil", "parse color失败，要解析成color的字符串是:$colorStr")
            }
            return result
        }

    }
}
