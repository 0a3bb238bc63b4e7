/*
 * Drives a CommentView from an ArticleCommentList. Requests go out through the manager, and their
 * results come back as PositionedComment events on the RxBus rather than as return values. Each
 * event's position selects which list-state, footer, insert or remove calls are made on the view.
 * destroy() must be called to stop event handling, unsubscribe and release the manager.
 */
package com.tencent.dreamreader.components.Comment.List

import com.tencent.dreamreader.components.Comment.Data.PositionedComment
import com.tencent.dreamreader.components.Comment.Manager.ArticleCommentList
import com.tencent.dreamreader.components.Comment.utils.RxBusHolder
import com.tencent.dreamreader.extension.runIfNetworkAvailable
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.lang.CollectionUtil
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Comment list presenter
 */
class CommentListPresenter(private val iView: CommentView, private val item: Item) {

    private var manager: ArticleCommentList = ArticleCommentList(item)
    private var subscription: Subscription? = null
    /**
     * Checked inside each posted callback, because a callback queued before destroy() can still
     * run after the subscription is cancelled.
     */
    private var destroyed = false

    /**
     * Events are observed on the main thread, but handleEvent runs in a later callback posted
     * through Application.getInstance(), not inside the subscription.
     */
    init {
        subscription = RxBusHolder.instance.toObservable(PositionedComment::class.java)
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                    Application.getInstance().post { if (!destroyed) handleEvent(it) }
                }

        // Runs after the subscription exists, so events published from here on are observed.
        manager.applyCommentInfo(item.commentinfo)
    }

    fun refresh() {
        // The view shows state 3 before the manager reloads; the outcome arrives later as an
        // event, not from this call.
        iView.setListState(3)
        manager.refresh()
    }

    fun showFootState() {
        // When more pages exist, the footer shows loading and the next page is requested only if
        // the network is available. Otherwise the footer is set with its first flag false and no
        // request is made.
        if (manager.hasNext) {
            runIfNetworkAvailable {
                iView.setFootState(true, manager.hasNext, false)
                manager.requestComments()
            }
        } else {
            iView.setFootState(false, manager.hasNext, false)
        }
    }

    /**
     * The event position selects the reaction: 0 fills the first page (or page 1 if empty), 1
     * shows page 2, 2 adds a page, 3 reports failure with the footer error flag, 4 inserts a
     * comment, 5 removes one.
     */
    private fun handleEvent(event: PositionedComment) {
        val list = manager.getAllComments()
        when (event.position) {
            0 -> {
                // An empty result shows list state 1 instead of items and leaves the footer
                // unchanged.
                if (!CollectionUtil.isEmpty(list)) {
                    iView.setItems(list)
                    iView.setListState(0)
                    iView.setFootState(true, manager.hasNext, false)
                } else {
                    iView.setListState(1)
                }
            }

            1 -> {
                iView.setListState(2)
            }

            2 -> {
                // Only the latest page is appended, not the full list, so items already shown are
                // not added twice.
                iView.appendItems(manager.pageComments)
                iView.setFootState(true, manager.hasNext, false)
            }

            3 -> {
                iView.showMessage("加载失败,请重试")
                iView.setFootState(false, manager.hasNext, true)
            }

            4 -> {
                iView.setListState(0)
                event.comment?.let {
                    iView.insertComment(it)
                }
            }

            5 -> {
                // Switches to state 1 when the manager holds no comments, then still removes the
                // comment from the view.
                if (list.isEmpty()) {
                    iView.setListState(1)
                }
                event.comment?.let { iView.removeComment(it) }
            }
        }
    }

    /**
     * Adds the reported total to the locally cached comments, e.g. a total of 10 with 2 cached
     * gives 12.
     */
    fun getCount() = manager.total + manager.cachedComments.size

    fun destroy() {
        // Set before unsubscribing so that callbacks already posted skip handleEvent.
        destroyed = true
        subscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        manager.release()
    }
}
