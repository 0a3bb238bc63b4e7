/*
 * Creates a new NewsDetailScriptInterface, backed by the manager's dataProvider, for the web
 * page's script to call into.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

/**
 * 和WebView中的Script通讯的接口
 */
internal class ScriptInterfaceFactory(private val manager: WebPageViewManager) : () -> NewsDetailScriptInterface {
    override fun invoke(): NewsDetailScriptInterface = NewsDetailScriptInterface(manager.dataProvider)
}
