/*
 * Fetches paged notification lists and hands each result to one of two listeners chosen by page
 * number. pageNumber is shared state: registering the list listener resets it to 1 and requests
 * that page, and every successful non-null response advances it, so later requests continue from
 * there.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

import com.tencent.dreamreader.components.MyMessage.Notification.Model.NotificationListModel
import com.tencent.dreamreader.modules.network.RequestFactory

/**
 * Description: 通知页面的列表数据监听
 */
class NotificationDataController {
    //保存通知列表的listener
    private var listListener: DataListener? = null
    //保存除通知列表外的listener
    private var otherListener: DataListener? = null
    //分页参数
    private val pageParamName = "pn"
    /**
     * Next page to request; for example a successful page 1 sets it to 2. A failure leaves it
     * unchanged, so the next request repeats that page.
     */
    private var pageNumber = 1

    companion object {
        private const val logTag = "NotificationDataController"
    }

    /**
     * 注册通知列表的listener来监听
     */
    fun registerListListener(listener: DataListener) {
        this.pageNumber = 1
        this.listListener = listener
        requestPage(pageNumber)
    }

    /**
     * 注册其他的listener来监听
     */
    fun registerOtherListener(listener: DataListener) {
        this.otherListener = listener
        // Requests the current pageNumber; if that is still 1, the result goes to listListener
        // rather than to this listener.
        requestPage(pageNumber)
    }

    fun requestPage(page: Int) {
        //请求通知列表的分页数据
        RequestFactory.post("v1/inbox/notice/list")
            .parseAs(NotificationListModel::class.java)
            .param(pageParamName, page.toString())
            .cache(true)
            .callback {
                setOnSuccess {
                    if (it != null) {
                        // Routing uses the page argument of this request. A page 1 result goes to
                        // listListener, and every later page goes to otherListener.
                        if (page == 1) {
                            listListener?.onSuccess(it)
                        } else {
                            otherListener?.onSuccess(it)
                        }
                        pageNumber = page + 1
                    }
                }

                // Failures follow the same page rule and do not change pageNumber.
                setOnFailure {
                    if (page == 1) {
                        listListener?.onError()
                    } else {
                        otherListener?.onError()
                    }
                }
            }
            .send()
    }


    interface DataListener {
        fun onSuccess(data: NotificationListModel)
        fun onError()
    }


}
