package com.tencent.dreamreader.components.home.event

/**
 * Asks the briefing to take a newer briefing, named by its key.
 */
class BriefRefreshEvent(val key: String) {

    class Type {
        fun key(): String = "brief_refresh"

        companion object {
            val instance = Type()
        }
    }
}
