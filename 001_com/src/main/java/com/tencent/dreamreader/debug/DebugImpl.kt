/*
 * Provides debug hooks for server type, URL resolution and request tracing, most of which do
 * nothing here; only extraInfo has live behavior, delegating to ServerSelector.
 */
package com.tencent.dreamreader.debug

import com.tencent.renews.network.base.command.Tagged

class DebugImpl {

    companion object {
        @JvmStatic
        val instance: DebugImpl by lazy { DebugImpl() }
    }

    fun setServerType(serverType: Int) {
        // Ignores the argument, so serverType keeps its fixed value of 1, which
        // ServerSelector.applyServer uses as its default.
        return
    }

    fun calculateHashInfoPrefix(): String = ""

    val serverType: Int = 1

    /**
     * The debug label on title bars: the selected server environment.
     */
    val extraInfo: String
        get() = ServerSelector.getEnvSuffix()

    fun reset() {
        return
     }

    fun resolveUrl(url: String): String = ""



    fun onRequest(request: Tagged) {
        return
    }
}
