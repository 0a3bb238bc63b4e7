/*
 * Defines the callback through which a comment count is reported once it changes.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data

interface CommentCountListener {
    fun onCountChanged(count: Int)
}
