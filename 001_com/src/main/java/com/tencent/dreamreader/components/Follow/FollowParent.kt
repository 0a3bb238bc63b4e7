/*
 * Declares what a follow-page parent reports and lets callers enable load-more.
 */
package com.tencent.dreamreader.components.Follow

interface FollowParent {
    fun hasMoreData(): Boolean
    fun getDataKey(): String
    fun enableLoadMore()
}
