/*
 * Describes what a detail page screen must offer: status bar toggling, item refresh and an
 * optional title bar container.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI

import android.view.ViewGroup
import com.tencent.dreamreader.components.page.ContextProvider

interface DetailView : ContextProvider {
    fun showStatusBar()
    fun hideStatusBar()
    fun updateItem()
    val titleBarView: ViewGroup?
}
