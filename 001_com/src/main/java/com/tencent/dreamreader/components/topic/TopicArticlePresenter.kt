/*
 * Pages topic articles into one accumulated list and reports each outcome to the TopicListView.
 * loadNextPage is guarded by the loading flag, so only one request runs at a time. Each request
 * asks for page `page` with 10 rows. On success the rows are appended and the page advances. Every
 * failure goes through showError, which picks a full error screen or a failed-load signal
 * depending on whether any page has loaded yet.
 */
package com.tencent.dreamreader.components.topic

import com.tencent.dreamreader.components.topic.data.TopicArticleListResponse
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item

class TopicArticlePresenter(private val mContract: TopicListView) {

    /**
     * Set before the request and cleared in every callback branch, so repeated calls while a page
     * is in flight are ignored.
     */
    private var loading = false
    private var page = 1
    private var hasMore = true

    private val items = ArrayList<Item>()

    fun loadNextPage() {
        if (loading) {
            return
        }

        loading = true

        RequestFactory.post("v1/topic/article").responseClass(TopicArticleListResponse::class.java).addParam("pn", "${page}").addParam("rn", "10").setCache(true).callback({
            onSuccess { result ->
                if(result?.data?.items == null) {
                    showError("返回数据是null")
                    loading = false
                } else if (result.errno != 0) {
                    showError(result.errmsg)
                    loading = false
                } else {
                    items.addAll(result.data.items)

                    // Advanced only on success, so a failed page is requested again on the next
                    // call.
                    page++

                    hasMore = result.data.items.size == 10

                    loading = false

                    mContract.showContent()
                    mContract.onDataLoaded(true, hasMore, false)
                }
            }

            onError { _, info ->
                showError(info ?: "")
                loading = false
            }

            onComplete {
                //这里一般是主动取消
                mContract.showError("canceled")
                loading = false
            }
        }).execute()
    }

    private fun showError(msg: String) {
        // page is still 1 only before the first success, so a first-page failure replaces the
        // content, while a later failure only marks the load as failed.
        if (page == 1) {
            mContract.showError(msg)
        } else {
            mContract.onDataLoaded(false, true, true)
        }
    }

    fun getItems(): ArrayList<Item> {
        return items
    }
}
