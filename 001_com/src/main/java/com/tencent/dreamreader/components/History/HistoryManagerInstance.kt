/*
 * Each invoke builds and initializes a new HistoryManager.
 */
package com.tencent.dreamreader.components.History

object HistoryManagerInstance: () -> HistoryManager {
    override fun invoke() = HistoryManager().apply {
        this.initialize()
    }
}
