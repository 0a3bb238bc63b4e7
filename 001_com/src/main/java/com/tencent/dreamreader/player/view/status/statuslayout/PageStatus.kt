/*
 * Lists the four states a status layout can display.
 */
package com.tencent.dreamreader.player.view.status.statuslayout

enum class PageStatus {
    STATUS_LOADING,
    STATUS_EMPTY,
    STATUS_ERROR,
    STATUS_CONTENT
}
