/*
 * Lets the comment data manager show or hide the list footer.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data

interface CommentViewCallback {
    fun setFooterVisibility(visible: Boolean)
}
