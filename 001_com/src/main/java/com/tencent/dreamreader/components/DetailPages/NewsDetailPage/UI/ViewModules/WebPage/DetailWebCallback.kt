/*
 * Receives the page actions that NewsDetailScriptInterface forwards: speech control, GIF and video
 * overlays, image zoom, GIF preparation, script load and content height.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import org.json.JSONException

interface DetailWebCallback {
    fun onScriptLoad()
    fun startPlaySpeech()
    fun pausePlaySpeech()
    fun showFloatGifPlayer(jsonStr: String)
    fun hideGifPlayer(url: String?)
    fun showZoomedImage(url: String, imgIndex: String)
    fun showFloatVideo(jsonString: String)
    /**
     * A JSONException thrown here propagates through the script interface's updateVideoPosition.
     */
    @Throws(JSONException::class)
    fun updateVideoPosition(jsonString: String)
    fun prepareGifImage(imgIndex: String, url: String, id: String)
    fun setContentHeight(height: Int)
}
