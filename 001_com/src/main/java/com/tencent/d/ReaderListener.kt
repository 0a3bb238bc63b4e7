package com.tencent.d

/**
 * Every method is abstract, so each implementer must supply all of them.
 */
interface ReaderListener {
    fun onBack()
    fun onShare()
    fun onFavorite()
    fun onLike()
    fun onComment()
    fun onLoadStart()
    fun onLoadFinish()
    fun onError()
    fun onRefresh()
    fun onScroll()
    fun onClick2()
    fun onDismiss()
    fun onReset()
    fun onItemSelected(position: Int)
    fun onUrlChanged(url:String)
    fun onTitleChanged(title: String)
    fun onRetry()
}
