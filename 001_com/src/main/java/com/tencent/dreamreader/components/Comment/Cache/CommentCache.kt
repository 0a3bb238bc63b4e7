/*
 * Keeps an in-memory index of the user's comments on top of CommentDbHelper, grouped under a key
 * built from a user id and an article id. The singleton loads on first use: expired rows are
 * purged, the rest are read, and each comment is filed under the user id stored with its row.
 * addComment and removeComment write to the database first and then patch the in-memory list and
 * map, with new comments placed at the front. Reads hand out copies and return nothing unless
 * someone is logged in.
 */
package com.tencent.dreamreader.components.Comment.Cache

import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Manager.CommentNotifyManager
import com.tencent.dreamreader.components.login.module.LoginManager
import java.util.ArrayList
import java.util.HashMap

class CommentCache {
    companion object {
        /**
         * Because of lazy, the database purge and full read in init happen on the first
         * getInstance call rather than at class load.
         */
        private val mInstance: CommentCache by lazy { CommentCache() }

        fun getInstance(): CommentCache = mInstance
    }

    private val dbHelper = CommentDbHelper()
    private val dbItems = ArrayList<CommentDBItem>()
    private val commentsByArticle = HashMap<String, ArrayList<Comment>>()

    init {
        loadFromDatabase()
    }

    private fun loadFromDatabase() {
        dbItems.clear()
        commentsByArticle.clear()
        // Purging before the query keeps comments older than the helper's seven-day cutoff out of
        // both the list and the map.
        dbHelper.deleteExpired()
        dbItems.addAll(dbHelper.queryAllComments())
        for (it in dbItems) {
            val comment = it.comment_item ?: continue
            // The key uses the row's stored user_id.
            val absoluteArticleId = buildCacheKey(it.bind_article_id, it.user_id)
            val comments = commentsByArticle[absoluteArticleId]
            if (comments == null) {
                commentsByArticle[absoluteArticleId] = arrayListOf(comment)
            } else {
                comments.add(comment)
            }
        }
    }

    fun addComment(comment: Comment) {
        dbHelper.insertComment(comment)
        dbItems.add(0, CommentDBItem(comment))
        // Unlike loading, the key here uses the currently logged-in user's id. For example, user
        // "42" commenting on article "a1" files the comment under "42_a1".
        val absoluteArticleId = buildCacheKey(comment.bind_article_id)
        if (commentsByArticle.containsKey(absoluteArticleId)) {
            commentsByArticle[absoluteArticleId]?.add(0, comment)
        } else {
            commentsByArticle[absoluteArticleId] = arrayListOf(comment)
        }
    }

    fun removeComment(comment: Comment) {
        dbHelper.deleteComment(comment)
        var dbItem: CommentDBItem? = null
        // The whole list is scanned and the last entry with a matching comment id wins, so only
        // one copy is removed from dbItems.
        dbItems.forEach {
            if (it.comment_id == comment.id) {
                dbItem = it
            }
        }
        dbItem?.let {
            dbItems.remove(it)
        }
        val absoluteArticleId = buildCacheKey(comment.bind_article_id)
        if (commentsByArticle.containsKey(absoluteArticleId)) {
            // ArrayList.remove takes out the first element equal to this comment. Other articles'
            // lists are untouched.
            commentsByArticle[absoluteArticleId]?.remove(comment)
        }
        CommentNotifyManager.getInstance().notifyCommentDeleted(comment)
    }

    /**
     * A copy is returned so callers cannot change the cached list, and an empty list comes back
     * when no one is logged in.
     */
    fun getComments(articleId: String): ArrayList<Comment> {
        val result = ArrayList<Comment>()
        if (LoginManager.isLogin()) {
            commentsByArticle[buildCacheKey(articleId)]?.let {
                result.addAll(it)
            }
        }
        return result
    }

    fun clearAll() {
        commentsByArticle.clear()
        dbHelper.deleteAll()
    }

    /**
     * The user id defaults to the current login. Article "a1" with user "42" gives "42_a1", so two
     * accounts on one device never share a list.
     */
    private fun buildCacheKey(articleId: String, userId: String = LoginManager.getUserId()): String {
        return userId + '_' + articleId
    }

}
