/*
 * Sends requests to publish and delete comments and handles their results. submitComment checks
 * the network, then publishComment posts the content. On success the comment is cached with status
 * 1 and broadcast through CommentNotifyManager. On failure it becomes a virtual comment with
 * status -1 that is written to disk, cached and broadcast. republishComment reads stored params
 * back on a background job and submits them again, and deleteComment removes virtual comments
 * locally but asks the server before removing real ones. One lazily created instance is shared
 * through getInstance.
 */
package com.tencent.dreamreader.components.Comment.Manager

import com.tencent.common.util.TipsToast
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.CommentPageParams
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.file.FileUtils
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.dreamreader.common.View.Dialog.PushDialogTipHelper
import com.tencent.dreamreader.components.Comment.Cache.CommentCache
import com.tencent.dreamreader.components.Comment.Data.DeleteCommentData
import com.tencent.dreamreader.components.Comment.Data.PublishCommentData
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.report.boss.BossActionFactory

class CommentManager {

    /**
     * With no network it only shows a tip; no virtual comment is saved in that case.
     */
    fun submitComment(commentPageParams: CommentPageParams) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        publishComment(commentPageParams)
    }

    /**
     * The stored params are looked up by publish_request_id in the requests directory; if the file
     * read does not yield a CommentPageParams, nothing happens. submitComment then runs on the job
     * thread and checks the network again.
     */
    fun republishComment(comment: Comment) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        TaskExecutor.execute(object : Job("rePublishComment") {
            override fun run() {
                (FileUtils.readObject(FilePaths.reqsDir + comment.publish_request_id) as? CommentPageParams)?.let {
                    submitComment(it)
                }
            }
        })
    }

    fun resendComment(commentPageParams: CommentPageParams) {
        // A virtual comment (pub_status -1) skips the network check because deleting it stays
        // local. Any other comment, or a missing one, needs a network. Example: a comment with
        // pub_status 1 while offline shows the tip and stops.
        if (commentPageParams.comment?.pub_status != -1 && !NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        deleteComment(commentPageParams)
    }

    /**
     * 发表评论：
     * 请求后台评论接口
     *  成功：清空草稿，加到缓存中，发送通知，延时弹出推送tooltip
     *  失败：保存为虚拟评论
     */
    fun publishComment(commentPageParams: CommentPageParams) {
        // The request runs asynchronously and the report call below runs right away, so the action
        // is reported whether or not publishing succeeds.
        RequestFactory.post("v1/article/comment")
                .setJsonBody(mapOf("content" to (commentPageParams.inputContext), "audio_comment_id" to (commentPageParams.audio_comment_id ?: "")))
                .parseAs(PublishCommentData::class.java).setBooleanOption(true)
                .callback {
                    setOnSuccess {
                        if (it is PublishCommentData && it.errno == 0) {
                            TipsToast.getInstance().showTips("发表成功")
                            CommentDraft.clearDraft(commentPageParams)
                            val commentData = it.data
                            // Built from the params with the id from the server and status 1,
                            // whereas deleteComment treats -1 as virtual.
                            val comment = commentPageParams.generateVirtualComment(commentData?.id,1)
                            CommentCache.getInstance().addComment(comment)
                            // ArticleCommentList replaces any entry with the same
                            // publish_request_id, or puts the comment at the front.
                            CommentNotifyManager.getInstance().notifyCommentUpdated(true, comment)
                            // The push tip is shown 1000 ms after a successful publish.
                            postDelayed(Runnable {
                                PushDialogTipHelper.instance.showPushTip("comment")
                            }, 1000)
                        } else {
                            // A non-zero errno and a transport error both fall back to a virtual
                            // comment.
                            saveAsVirtualComment(commentPageParams)
                        }
                    }
                    setOnError { _, _ ->
                        saveAsVirtualComment(commentPageParams)
                    }
                }
                .execute()
        BossActionFactory.createCommentAction("commentButtonPublish", commentPageParams.item)
                .withFromPage(commentPageParams.fromPage)
                .report()

    }


    /**
     * 删除评论：
     *    虚拟评论删除，直接本地删除，无需请求后台
     *    实体评论，请求后台删除成功：本地删除
     */
    fun deleteComment(commentPageParams: CommentPageParams) {
        val comment = commentPageParams.comment ?: return
        // Virtual comments exist only locally, so no request is sent for them.
        if (comment.pub_status == -1) {//虚拟评论
            TipsToast.getInstance().showTipsIfEnabled("删除成功")
            CommentCache.getInstance().removeComment(comment)
        } else {
            RequestFactory.post("v1/article/comment/del")
                    .parseAs(DeleteCommentData::class.java)
                    .setBooleanOption(true)
                    .setJsonBody(mapOf<String, String>("id" to (comment.id ?: ""), "audio_comment_id" to (commentPageParams.audio_comment_id ?: "")))
                    .callback {
                        setOnSuccess {
                            if (it is DeleteCommentData && it.errno == 0) {
                                TipsToast.getInstance().showTipsIfEnabled("删除成功")
                                // The comment is removed from the cache only after the server
                                // answers with errno 0; on any failure it stays.
                                CommentCache.getInstance().removeComment(commentPageParams.comment!!)
                            } else {
                                TipsToast.getInstance().showTipsIfEnabled("删除失败")
                            }
                        }
                        setOnError { _, _ ->
                            TipsToast.getInstance().showTipsIfEnabled("删除失败")
                        }
                    }
                    .execute()
        }
    }

    /**
     * Runs only on the first failure for a params object. Once params.comment is set, later
     * failures with the same params only show the tip.
     */
    private fun saveAsVirtualComment(params: CommentPageParams) {
        TipsToast.getInstance().showTips("发表失败\n请稍后再试")
        if (params.comment == null) {//第一次保存为虚拟评论
            val comment = params.generateVirtualComment(null,-1)
            //写到本地
            params.comment = comment
            FileUtils.writeObject(params, params.filePath)
            //加入虚拟评论缓存中
            CommentCache.getInstance().addComment(comment)
            //发送通知
            CommentNotifyManager.getInstance().notifyCommentUpdated(false, comment)
        }
    }

    companion object {
        /**
         * Created on first use; Kotlin's lazy synchronizes that creation by default.
         */
        private val mInstance by lazy { CommentManager() }

        fun getInstance(): CommentManager {
            return mInstance
        }
    }
}
