package com.tencent.dreamreader.components.home.event

/**
 * Posted by the custom brief picker: its moves (5, 6) and its closing (HIDE_CUSTOM_BRIEF_VIEW).
 */
class BriefEvent(val type: Int, val data: String?) {
    companion object {
        const val HIDE_CUSTOM_BRIEF_VIEW = 1
    }
}
