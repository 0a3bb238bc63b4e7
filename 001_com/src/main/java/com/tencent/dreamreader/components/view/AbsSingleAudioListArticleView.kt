/*
 * Base list row for one audio item: it inflates its own layout, and setItem fills the title,
 * thumbnail, action bar, tags and user view from an Item and keeps the playlist the item came
 * from. Subclasses answer four visibility questions and supply fromPage, and the flags
 * enableTopicSpan and enableBottomBar switch optional parts off. Clicks on the thumbnail, title or
 * middle area go to handleItemClick, which either opens the detail page of the item already
 * playing or starts playing this one from the stored playlist. Each binding sends an exposure
 * report, and each click sends a click report.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator
import com.tencent.dreamreader.components.DetailPages.helper.ParamRequester
import com.tencent.dreamreader.components.Discover.data.DiscoverDataManager
import com.tencent.dreamreader.components.view.AudioSlider.TopicLabelSpan
import com.tencent.dreamreader.components.view.readtext.ReadColorTextView
import com.tencent.dreamreader.extension.isVoiceOnline
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item

abstract class AbsSingleAudioListArticleView @JvmOverloads constructor(context: Context,
                                                                       attrs: AttributeSet? = null,
                                                                       defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ActionContract {

    override val reportContextType: String
        get() = contextType
    abstract override val fromPage: String
    var contextType: String = ""

    protected var enableTopicSpan = true
    protected var enableBottomBar = true
    protected var mDataProvider: VoicePlaylist<*>? = null
    /**
     * Built on first use inside setItem, so it receives the clickListener value held at that
     * moment; assigning clickListener later does not change what the panel was given.
     */
    private val bottomBarHelper: ArticleActionPanel by lazy { ArticleActionPanel(this, findViewById(ViewIds.single_audio_list_ballot), findViewById(ViewIds.single_audio_list_ballot_num), findViewById(ViewIds.likeButton), findViewById(ViewIds.listShareButton), findViewById(ViewIds.single_audio_delete), findViewById(ViewIds.single_audio_delete_text), clickListener, this) }
    private val tagHelper: ItemTagBinder by lazy { ItemTagBinder(findViewById(ViewIds.single_audio_list_article_tag)) }
    var clickListener: View.OnClickListener? = null
    var playStatusListener: ((isPlaying: Boolean) -> Unit)? = null

    /**
     * initUserView and bindUserView call abstract methods while the superclass is still being
     * constructed, so the overrides run before the subclass's own property initializers and must
     * not rely on them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.i7, this, true)
        initUserView()
        bindUserView()
    }

    open fun setItem(item: Item, dataProvider: VoicePlaylist<*>) {
        // Reported on every call; a playlist with a null id is reported with an empty id.
        SingleAudioListReporter.instance.reportAudioExposure(item, dataProvider.id ?: "")
        mDataProvider = dataProvider
        findViewById<ReadColorTextView>(ViewIds.single_audio_list_article_title).setData(item)
        // The title is trimmed first, and the topic label span is built only when enableTopicSpan
        // is on and article_type is exactly "3".
        findViewById<ReadColorTextView>(ViewIds.single_audio_list_article_title).text = item.title.trim().let { if (enableTopicSpan && item.article_type == "3") buildTitleSpan(it) else it }
        findViewById<RoundedAsyncImageView>(ViewIds.single_audio_list_article_thumb).setUrl(item.imageUrl, ImageType.LIST_ICON_IMAGE, R.drawable.ck)
        bottomBarHelper.bind(item, dataProvider.coverUrl ?: "")
        tagHelper.bindTags(item, fromPage, isUserVisible())
        // All three areas route to the same handler, with the item bound at this call.
        findViewById<FrameLayout>(ViewIds.single_audio_list_article_thumb_container).setThrottledClickListener(View.OnClickListener { handleItemClick(item, it) })
        findViewById<ReadColorTextView>(ViewIds.single_audio_list_article_title).setThrottledClickListener(View.OnClickListener { handleItemClick(item, it) })
        findViewById<RelativeLayout>(ViewIds.single_audio_list_middle).setThrottledClickListener(View.OnClickListener { handleItemClick(item, it) })
        updateUserView(item)
        updateVerifyState(item)
        setBottomVisibility(item)
    }

    /**
     * Each branch changes visibility only when it differs from the current value. With the bottom
     * bar disabled, the divider and the container are both hidden. With it enabled, the divider is
     * shown, and the container is shown only for an online voice item or on the audio manage page;
     * for example, an item that is not online on any other page hides the container but keeps the
     * divider.
     */
    private fun setBottomVisibility(item: Item) {
        if (!enableBottomBar) {
            findViewById<View>(ViewIds.divider).apply { if (visibility != View.GONE) visibility = View.GONE }
            findViewById<LinearLayout>(ViewIds.bottomContainer).apply { if (visibility != View.GONE) visibility = View.GONE }
        } else {
            findViewById<View>(ViewIds.divider).apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            if (item.isVoiceOnline() || isAudioManagePage()) {
                findViewById<LinearLayout>(ViewIds.bottomContainer).apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            } else {
                findViewById<LinearLayout>(ViewIds.bottomContainer).apply { if (visibility != View.GONE) visibility = View.GONE }
            }
        }
    }

    /**
     * Exact string match; any other fromPage value counts as a normal list.
     */
    private fun isAudioManagePage() = fromPage == "audioManagePage"

    // The item that is currently playing opens its detail page; any other item starts playing.
    private fun handleItemClick(item: Item, view: View) {
        // The external listener runs first on every click, whichever branch follows.
        clickListener?.onClick(view)
        // Compares against the currently playing voice using Item equality.
        if (item == GlobalPlayManager.getInstance().getCurrentVoiceInfo()) {
            ItemNavigator.getInstance().navigate(context, item, object : ParamRequester {
                override fun getFrom(): String = "commonList"

                // setItem sets the provider before the row can be clicked.
                override fun getPlayer(): VoicePlaylist<*> = mDataProvider!!

                override fun getChannel(): String = item.channel
            })
            SingleAudioListReporter.instance.reportAudioClick(item, mDataProvider?.id ?: "", "openDPage")
        } else {
            (mDataProvider as? DiscoverDataManager)?.selectColumn(item.show_channel)
            // Without a playlist nothing plays, but the click is still reported with an empty id.
            mDataProvider?.let {
                GlobalPlayManager.getInstance().playItem(item, it, null, ListParams(it), true)
            }
            SingleAudioListReporter.instance.reportAudioClick(item, mDataProvider?.id ?: "", "play")
        }
    }

    private fun buildTitleSpan(title: String): SpannableStringBuilder {
        return TopicLabelSpan.getLabel(title)
    }

    abstract fun isUserVisible(): Boolean

    abstract fun isVerifyVisible(): Boolean

    abstract fun isFollowEnabled(): Boolean

    abstract fun isUserInfoShown(): Boolean

    private fun updateUserView(item: Item) {
        if (isUserVisible()) {
            // The user view may be absent from the layout, so every access goes through safe calls
            // and a missing view is skipped.
            findViewById<SingleAudioListUserView?>(ViewIds.single_audio_list_user_view)?.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            findViewById<SingleAudioListUserView?>(ViewIds.single_audio_list_user_view)?.setItem(item, clickListener)
        } else {
            findViewById<SingleAudioListUserView?>(ViewIds.single_audio_list_user_view)?.apply { if (visibility != View.GONE) visibility = View.GONE }
        }
    }

    private fun updateVerifyState(item: Item) {
        // When this returns early, the verify label keeps whatever visibility it already had.
        if (!isVerifyVisible() || !enableBottomBar) {
            return
        }
        if (item.isVoiceOnline()) {
            findViewById<TextView>(ViewIds.verifyState).apply { if (visibility != View.GONE) visibility = View.GONE }
        } else {
            findViewById<TextView>(ViewIds.verifyState).apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
        }
    }

    private fun initUserView() {
        findViewById<SingleAudioListUserView?>(ViewIds.single_audio_list_user_view)?.enableFollow = isFollowEnabled()
    }

    private fun bindUserView() {
        findViewById<SingleAudioListUserView?>(ViewIds.single_audio_list_user_view)?.setLabelVisible(isUserInfoShown())
    }
}
