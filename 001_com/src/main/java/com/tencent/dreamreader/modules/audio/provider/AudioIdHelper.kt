package com.tencent.dreamreader.modules.audio.provider

/**
 * Audio ids of detail pages, as the detail page's voice rows ask for them.
 */
object AudioIdHelper {
    /**
     * A detail page's audio is keyed by the page's news id; no page gives "".
     */
    @JvmStatic
    fun idFor(newsId: String?): String = newsId ?: ""
}
