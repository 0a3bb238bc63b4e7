/*
 * Receives load progress values and a single completion signal.
 */
package com.tencent.dreamreader.components.webview.chrome

interface ProgressListener{
    fun onProgress(progress:Int)
    fun onComplete()
}
