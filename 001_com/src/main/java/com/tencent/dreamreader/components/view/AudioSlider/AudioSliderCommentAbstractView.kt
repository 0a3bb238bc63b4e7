/*
 * Shows, under an audio slider entry, either the item's comments or its long summary, with the
 * summary limited to the lines that fit. setItem picks the mode: topic articles always show the
 * summary, and other items show comments when any exist, otherwise the summary. With neither, both
 * areas are hidden. A post from init runs postRefresh once after layout, so real heights are
 * available. A throttled click on the summary area opens the topic or article detail page and
 * reports the click.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.topic.TopicDetailActivity
import com.tencent.dreamreader.extension.getAllComments
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils
import com.tencent.news.utils.view.DimenUtils

class AudioSliderCommentAbstractView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private val TAG = "AudioSliderCommentAbstractView"
    /**
     * Set only by setItem, so a click on the summary area before that reads an unset lateinit and
     * throws.
     */
    private lateinit var item: Item
    private var fromPage = ""
    private var playerCallback: VoicePlaylist<Item>? = null
    private var hasComments = false

    /**
     * Each access calls findViewById again; nothing is cached.
     */
    private val articleAbstractContainer: LinearLayout
        get() = findViewById(ResourceIds.ViewIds.articleAbstractContainer)

    private val articleAbstractView: TextView
        get() = findViewById(ResourceIds.ViewIds.article_abstract)

    private val articleAbstractIcon: ImageView
        get() = findViewById(ResourceIds.ViewIds.articleAbstractIcon)

    private val commentView: AudioSliderItemCommentView
        get() = findViewById(ResourceIds.ViewIds.commentView)

    init {
        LayoutInflater.from(context).inflate(R.layout.bb, this, true)
        setupClickListener()
        // Heights are 0 until the first layout pass, so the line limit waits for a post to the
        // view's message queue.
        post {
            postRefresh()
        }
    }

    private fun setupClickListener() {
        articleAbstractContainer.setThrottledClickListener(View.OnClickListener {
            (context as? Activity)?.also {
                // Nothing happens unless the context is an Activity. A non-topic item opens
                // DetailActivity only when a playlist callback was given, yet the click is
                // reported either way.
                if (item.isTopicArticle()) {
                    TopicDetailActivity.LAUNCHER.start(context, item)
                } else {
                    playerCallback?.also { cb ->
                        DetailActivity.launch(item, it, item.show_channel, "", cb)
                    }
                }
                BossReporter.reportItemClick(item, item.show_channel, "channelPage")
            }
        })
    }

    /**
     * 根据摘要区域的可用高度限制摘要行数，放不下时隐藏摘要区域
     */
    private fun postRefresh() {
        // Returns when the summary view has not been laid out. Example: container 300 px, icon 40
        // px, d2 20 px and line height 48 px give (300-40-20)/48 = 5 lines.
        val maxLines = articleAbstractView.height.takeIf {
            it != 0
        }?.let { (articleAbstractContainer.height - articleAbstractIcon.height - DimenUtils.resToPixelSize(R.dimen.d2)) / articleAbstractView.lineHeight } ?: return
        // Zero or negative room hides the container with INVISIBLE, so it keeps its place in the
        // layout.
        if (maxLines > 0) {
            articleAbstractView.maxLines = maxLines
        } else {
            if (articleAbstractContainer.visibility != View.INVISIBLE) {
                articleAbstractContainer.visibility = View.INVISIBLE
            }
        }
    }

    fun setItem(item: Item, fromPage: String, playerCallback: VoicePlaylist<Item>?) {
        this.item = item
        this.fromPage = fromPage
        this.playerCallback = playerCallback
        // For topic articles, the return exits setItem itself, so the comment logic below never
        // runs for them.
        val shouldShowComment = if (item.isTopicArticle()) {
            hasComments = false
            // Visibility is written only when it differs from the current value.
            if (articleAbstractContainer.visibility != View.VISIBLE) {
                articleAbstractContainer.visibility = View.VISIBLE
            }
            if (commentView.visibility != View.GONE) {
                commentView.visibility = View.GONE
            }
            articleAbstractView.text = item.long_summary
            return
        } else !CollectionUtils.isEmpty(item.getAllComments())
        if (shouldShowComment) {
            if (commentView.visibility != View.VISIBLE) {
                commentView.visibility = View.VISIBLE
            }
            // INVISIBLE rather than GONE keeps the summary area's space while the comments show.
            if (articleAbstractContainer.visibility != View.INVISIBLE) {
                articleAbstractContainer.visibility = View.INVISIBLE
            }
            commentView.setData(item)
            hasComments = true
        } else {
            // A null or empty long_summary counts as no summary, and then both areas are hidden.
            val hasSummary = item.long_summary?.isNotEmpty() ?: false
            if (hasSummary) {
                hasComments = false
                if (articleAbstractContainer.visibility != View.VISIBLE) {
                    articleAbstractContainer.visibility = View.VISIBLE
                }
                if (commentView.visibility != View.GONE) {
                    commentView.visibility = View.GONE
                }
                articleAbstractView.text = item.long_summary
            } else {
                if (commentView.visibility != View.GONE) {
                    commentView.visibility = View.GONE
                }
                if (articleAbstractContainer.visibility != View.INVISIBLE) {
                    articleAbstractContainer.visibility = View.INVISIBLE
                }
            }
        }
    }

}
