/*
 * Callbacks the web browser screen exposes for slide-gesture state, page title and share
 * information.
 */
package com.tencent.dreamreader.components.DetailPages.WebBrowser

interface WebBrowserView {
    fun setSlideDisabled(disabled: Boolean)
    fun isSlideDisabled(): Boolean
    fun setPageTitle(pageTitle: String)
    fun setShareInfo(title: String?, pageUrl: String?, description: String?, imageUrl: String?)
}
