/*
 * Lets the data loader hand the view either a page of results or a failure on the first page.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

/**
 * FollowBar回调接口
 */
interface FollowBarCallback {

    fun showItems(items: ArrayList<FollowBarItemModel>)

    fun appendItems(items: ArrayList<FollowBarItemModel>)

    fun showFirstPageError()
}
