package com.tencent.dreamreader.player

/**
 * Keys of the playlists a page plays from, built as PageKeys builds them.
 */
object PlayerHelper {
    fun getProviderId(tabId: String?, columnId: String?): String = PageKeys(tabId, columnId)

    fun keyFor(tabId: String?, columnId: String?): String = PageKeys(tabId, columnId)

    fun defaultKey(): String = PageKeys.invoke()
}
