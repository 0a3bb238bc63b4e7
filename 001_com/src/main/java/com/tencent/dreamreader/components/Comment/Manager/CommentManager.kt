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

/**
 * Process-wide singleton, created lazily on first getInstance().
 */
class CommentManager {

    fun submitComment(commentPageParams: CommentPageParams) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        CommentManager2.publishComment(commentPageParams)
    }

    fun republishComment(comment: Comment) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        // The saved request is read on a background job. It is found under reqsDir by
        // publish_request_id. If the file is missing or holds another type, nothing happens, and
        // submitComment checks the network again.
        TaskExecutor.execute(object : Job("rePublishComment") {
            override fun run() {
                (FileUtils.readObject(FilePaths.reqsDir + comment.publish_request_id) as? CommentPageParams)?.let {
                    submitComment(it)
                }
            }
        })
    }

    fun resendComment(commentPageParams: CommentPageParams) {
        // A comment with pub_status -1 is deleted even when offline. Any other status needs a
        // network connection.
        if (commentPageParams.comment?.pub_status != -1 && !NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        CommentManager2.deleteComment(commentPageParams)
    }

    companion object {
        private val mInstance by lazy { CommentManager() }

        fun getInstance(): CommentManager {
            return mInstance
        }
    }
}
