/*
 * Keeps the comment list for one article: comments taken from CommentCache when the object is
 * built, plus pages loaded from the server through a cursor. requestComments sends the request,
 * and applyCommentInfo merges each page that comes back. Every outcome is posted on the RxBus as a
 * PositionedComment whose type says which case happened. The object registers with
 * CommentNotifyManager when it is built, so published and deleted comments reach it through the
 * CommentChangeListener callbacks, and release unregisters it and empties every list. Loading is
 * ordered by firstPage, hasNextPage and lastCommentId, which refresh resets before loading again.
 */
package com.tencent.dreamreader.components.Comment.Manager

import com.tencent.c.removeWhere
import com.tencent.dreamreader.components.Comment.Cache.CommentCache
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.CommentInfo
import com.tencent.dreamreader.components.Comment.Data.CommentListNetData
import com.tencent.dreamreader.components.Comment.Data.PositionedComment
import com.tencent.dreamreader.components.Comment.utils.CommentReadStore
import com.tencent.dreamreader.components.Comment.utils.RxBusHolder
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.utils.format.Md5Utils

class ArticleCommentList(private val item: Item) : CommentChangeListener {
    /**
     * Set from each page's total field through parseInt with a fallback of 0; it is not counted
     * from the lists.
     */
    var total = 0
        private set
    private var isLoading = false
    private val allComments = ArrayList<Comment>()
    private val loadedComments = ArrayList<Comment>()
    private val _pageComments = ArrayList<Comment>()
    /**
     * Fetched once, when the object is built, for this item's article_id.
     */
    private val _cachedComments = CommentCache.getInstance().getComments(item.article_id)

    val pageComments: ArrayList<Comment>
        get() = _pageComments

    val cachedComments: ArrayList<Comment>
        get() = _cachedComments

    val hasNext: Boolean
        get() = hasNextPage

    private var hasNextPage: Boolean = true
    /**
     * Cursor sent as the "last" parameter; refresh clears it, and each response replaces it with
     * its own last value.
     */
    private var lastCommentId = ""
    private var firstPage = true

    init {
        CommentNotifyManager.getInstance().addListener(this)
    }

    /**
     * Rebuilt on every call, with cached comments first and then loaded pages in arrival order.
     * The same list instance is returned each time, so a caller's reference changes on the next
     * call.
     */
    fun getAllComments(): ArrayList<Comment> {
        allComments.clear()
        allComments.addAll(_cachedComments)
        allComments.addAll(loadedComments)
        return allComments
    }

    /**
     * Does nothing while a request is in flight. Otherwise it resets the cursor and paging flags,
     * so the next response replaces the loaded comments instead of appending to them.
     */
    fun refresh() {
        if (isLoading)
            return
        hasNextPage = true
        lastCommentId = ""
        firstPage = true
        requestComments()
    }

    /**
     * Returns silently while loading or when the item has no audio_comment_id. Past the last page
     * it posts event 2 without sending a request. A failure posts 1 on the first page and 3 on
     * later pages, so listeners can tell a failed first load from a failed load-more.
     */
    fun requestComments() {
        if (isLoading)
            return
        if (item.audio_comment_id.isNullOrEmpty())
            return
        if (!hasNextPage) {
            publishEvent(2)
            return
        }
        isLoading = true
        RequestFactory.post("v1/article/comments/list")
                .parseAs(CommentListNetData::class.java)
                .addParam("audio_comment_id", item.audio_comment_id)
                .addParam("last", lastCommentId)
                .configure {
                    setOnSuccess { data ->
                        isLoading = false
                        if (data is CommentListNetData && data.errno == 0) {
                            applyCommentInfo(data.data)
                        } else {
                            publishEvent(if (firstPage) 1 else 3)
                        }
                    }
                    setOnError { code, msg ->
                        isLoading = false
                        publishEvent(if (firstPage) 1 else 3)
                    }
                    setOnComplete {
                        isLoading = false
                    }
                }
                .execute()
    }

    // Posts a comment list event of the given type on the bus
    private fun publishEvent(type: Int, comment: Comment? = null) {
        RxBusHolder.instance.post(PositionedComment(type, comment))
    }

    /**
     * Matches by publish_request_id, not id. A comment with no match is inserted at the front. If
     * several entries match, the last index wins and only that entry is replaced.
     */
    override fun onCommentUpdated(updated: Boolean, comment: Comment) {
        var index = -1;
        _cachedComments.forEachIndexed { i, c ->
            if (comment.publish_request_id == c.publish_request_id) {
                index = i
            }
        }
        if (index == -1) {
            _cachedComments.add(0, comment)
        } else {
            _cachedComments[index] = comment
        }
        publishEvent(4, comment)
    }

    /**
     * Removes the comment by equality from the cached and loaded lists; the current page list is
     * left as it is.
     */
    override fun onCommentDeleted(comment: Comment) {
        _cachedComments.remove(comment)
        loadedComments.remove(comment)
        publishEvent(5, comment)
    }

    /**
     * A null info posts event 0 and leaves firstPage set. Example: a first page has 20 items, one
     * sharing an id with a cached comment and two already read. The cached copy is dropped, 18
     * items go into loadedComments and event 0 fires; the next response then appends and posts
     * event 2.
     */
    fun applyCommentInfo(commentInfo: CommentInfo?) {
        if (commentInfo == null) {
            publishEvent(0)
            return
        }

        // A null items list leaves the lists unchanged, but the cursor, hasNextPage and total are
        // still updated below.
        commentInfo.items?.let {
            if (firstPage) {
                allComments.clear()
                loadedComments.clear()
            }
            _pageComments.clear()
            _pageComments.addAll(it)
            removeDuplicates()
            loadedComments.addAll(_pageComments)
        }
        hasNextPage = commentInfo.hasnext
        lastCommentId = commentInfo.last ?: ""
        total = Md5Utils.parseInt(commentInfo.total, 0)

        publishEvent(if (firstPage) 0 else 2)
        firstPage = false
    }

    /**
     * A cached comment whose id appears in the new page is dropped from this list and from
     * CommentCache, so the copy from the server is kept instead. After that, page comments already
     * marked as read in CommentReadStore are dropped.
     */
    private fun removeDuplicates() {
        // Iterates over a copy, as matching entries are removed from the cached list
        _cachedComments.toList().forEach { cached ->
            _pageComments.forEach { comment ->
                if (cached.id == comment.id) {
                    _cachedComments.remove(cached)
                    CommentCache.getInstance().removeComment(cached)
                }
            }
        }
        // 移除已阅评论
        _pageComments.removeWhere({ CommentReadStore.isRead(it.id) })
    }

    fun release() {
        CommentNotifyManager.getInstance().removeListener(this)
        allComments.clear()
        _pageComments.clear()
        loadedComments.clear()
        _cachedComments.clear()

        // Clears every sticky event on the shared RxBusHolder, not only the events this list
        // posted.
        RxBusHolder.instance.removeAllStickyEvents()
    }
}
