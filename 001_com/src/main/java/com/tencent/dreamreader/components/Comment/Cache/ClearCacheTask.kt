/*
 * Background job that empties the shared voice comment cache and deletes its stored rows.
 */
package com.tencent.dreamreader.components.Comment.Cache

import com.tencent.news.task.Job

class ClearCacheTask(name: String) : Job(name) {
    override fun run() {
        VoiceCommentCache.getInstance().clear()
    }
}
