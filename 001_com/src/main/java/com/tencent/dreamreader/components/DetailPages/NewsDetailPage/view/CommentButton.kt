/*
 * Shows the like, share and write-comment controls of an article page, and a tap on the bar opens
 * the comment publish dialog. setData stores the item that the throttled click reads at tap time.
 * Based on whether the item's first voice is online, it either shows and binds the like and share
 * views or hides them. The touch areas of the three controls are enlarged once, when the layout is
 * inflated.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.Comment.Publish.CommentPublishDialog
import com.tencent.dreamreader.components.view.like.DetailLikeButton
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.isVoiceOnline
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.utils.view.TouchDelegateUtils

/**
 * 文章页面点赞/分享/评论栏
 */
class CommentButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.h5, this, true)
        // The write, like and share hit areas each grow by the R.dimen.o dimension.
        TouchDelegateUtils.expandTouchArea(findViewById(ViewIds.commentWriteBtn), R.dimen.o)
        TouchDelegateUtils.expandTouchArea(findViewById(ViewIds.like), R.dimen.o)
        TouchDelegateUtils.expandTouchArea(findViewById(ViewIds.share), R.dimen.o)
    }

    private var item: Item? = null

    fun setData(item: Item?, onShareClick: () -> Unit) {
        setThrottledClickListener(View.OnClickListener {
            // 没有作品或作品未上线时只提示审核中
            if (this.item?.isVoiceOnline()?.not() != false) {
                TipsToast.getInstance().showTipsIfEnabled("作品审核中")
                return@OnClickListener
            }
            this.item?.let {
                CommentPublishDialog.show(context, it, PageSource.PageSourceHelper.findPageSource(this))
            }
        })
        this.item = item
        // Visibility follows the first voice info's online flag, which is a separate check from
        // the isVoiceOnline test used on click.
        if (item?.getFirstVoiceInfo()?.isOnline() == true) {
            findViewById<DetailLikeButton>(ViewIds.like).apply {
                // Visibility is written only when it differs, so repeated calls leave an already
                // visible view untouched.
                if (visibility != View.VISIBLE) visibility = View.VISIBLE
            }
            findViewById<View>(ViewIds.share).apply {
                if (visibility != View.VISIBLE) visibility = View.VISIBLE
            }
            findViewById<DetailLikeButton>(ViewIds.like).setData(item, "")
            // Each call replaces the share click handler; the hidden branch leaves the earlier
            // handler and like data in place.
            findViewById<View>(ViewIds.share).setOnClickListener { onShareClick() }
        } else {
            findViewById<DetailLikeButton>(ViewIds.like).apply {
                if (visibility != View.GONE) visibility = View.GONE
            }
            findViewById<View>(ViewIds.share).apply {
                if (visibility != View.GONE) visibility = View.GONE
            }
        }
    }
}
