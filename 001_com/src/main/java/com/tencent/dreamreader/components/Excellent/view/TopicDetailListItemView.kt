/*
 * Renders one audio entry in a topic detail list on top of AudioSliderTopicItemView, adding a
 * play-status button, an inflated action bar and a portrait that opens the author's home page.
 * setData lets the base class bind the VoiceInfo first. It then rebuilds mItem from the fixed
 * article so that it holds only that voice, binds mItem to the lazily built ArticleActionPanel,
 * and wires the play-status view to play the entry at that position from the shared playlist.
 * Audio state changes and refreshes re-bind the play-status view against mVoiceInfo and the
 * playlist's album.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.Excellent.view.share.ListShareTextButton
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.components.view.ActionContract
import com.tencent.dreamreader.components.view.ArticleActionPanel
import com.tencent.dreamreader.components.view.ListLikeButton
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.tnplayer.model.IAudioInfo

class TopicDetailListItemView(private val mArticle: SimpleNewsDetail, mProvider: VoicePlaylist<*>, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AudioSliderTopicItemView(mProvider, context, attrs, defStyleAttr), View.OnClickListener, ActionContract {

    /**
     * Reassigned on every setBottomBar call, so the portrait click and the click report always
     * read the item from the most recent bind.
     */
    var mItem: Item = mArticle.convertItem()

    /**
     * Built on first access, which happens in setBottomBar, so these view lookups run only once
     * setData is in progress; this view is passed in three argument positions.
     */
    private val bottomBarHelper: ArticleActionPanel by lazy {
        ArticleActionPanel(this, findViewById<ImageView>(R.id.kl), findViewById<TextView>(R.id.km),
                findViewById<ListLikeButton>(R.id.kn), findViewById<ListShareTextButton>(R.id.ko), findViewById<ImageView>(R.id.kq), findViewById<TextView>(R.id.kr), this, this, "努力审核中...")
    }

    override fun onClick(v: View?) {
        // Only clicks from R.id.a28 send a report, tagged with the current mItem and fromPage;
        // clicks from any other id, or a null view, do nothing.
        when(v?.id) {
            R.id.a28 -> {
                BossReportBuilder("dop_reoport_interest")
                        .withReportData(mItem)
                        .withFromPage(fromPage)
                        .put("action_type", "Praise")
                        .send("分享某条音频")
            }
            else -> {}
        }
    }

    override val reportContextType: String get() = ""

    override fun initView() {
        super.initView()
        // The play-status view is forced visible here whatever visibility the layout gives it.
        val playStatusView = findViewById<TopicListItemPlayStatusView>(ResourceIds.ViewIds.topicAudioPlayStatus)
        if (playStatusView.visibility != View.VISIBLE) {
            playStatusView.visibility = View.VISIBLE
        }

        val stub = findViewById<ViewStub>(ResourceIds.ViewIds.listActionBarStub)
        // A ViewStub can be inflated only once and then leaves the hierarchy, so calling initView
        // a second time on the same view would fail at this lookup.
        stub.inflate()

        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.topicUserPortrait).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TopicReportHelper.getInstance().reportAnchorClick(mItem.userId)
                // When the item has no first voice info, the name and icon are passed as null and
                // the relation status falls back to "-1".
                CpHomePageActivity.open(context, mItem.userId, mItem.getFirstVoiceInfo()?.user_name, mItem.getFirstVoiceInfo()?.user_icon, mItem.getFirstVoiceInfo()?.relation_status ?: "-1")
            }
        })
    }

    override fun setData(item: VoiceInfo?, position: Int) {
        super.setData(item, position)
        setBottomBar(item)

        // The listener is replaced on each bind so that it captures the current position.
        findViewById<TopicListItemPlayStatusView>(ResourceIds.ViewIds.topicAudioPlayStatus).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TopicReportHelper.getInstance().reportVoicePlay(mVoiceInfo)
                // The click is reported before this lookup, so a stale position still reports; for
                // example, position 3 with only two voices makes getOrNull return null, and
                // nothing plays.
                val audio = (mProvider.voices?.getOrNull(position) as? Item) ?: return
                GlobalPlayManager.getInstance().playItem(audio, mProvider, null, null, null)
            }
        })
    }

    /**
     * After this runs, mItem's voice list holds at most the one given voice; a null item leaves
     * the list cleared, and a null voiceinfo list stays null.
     */
    private fun setBottomBar(item: VoiceInfo?) {
        mItem = mArticle.convertItem()
        mItem.voiceinfo?.clear()
        if (item != null) {
            mItem.voiceinfo?.add(item)
        }
        bottomBarHelper.bind(mItem, "")
    }

    override fun onAudioStateChange(state: Int, audioInfo: IAudioInfo?) {
        super.onAudioStateChange(state, audioInfo)

        runOnWorker {
            setupAnim()
            // After the base class handles the change, the play-status view is re-bound and the
            // play state is updated for the audio that changed.
            updatePlayState(audioInfo)
        }
    }

    override fun refreshPlayState() {
        super.refreshPlayState()
        // Unlike onAudioStateChange, a refresh only re-binds the status view and does not call
        // updatePlayState.
        setupAnim()
    }

    private fun setupAnim() {
        // Does nothing until the base class has set mVoiceInfo; the playlist's album is passed as
        // the second argument.
        mVoiceInfo?.let {
            findViewById<TopicListItemPlayStatusView>(ResourceIds.ViewIds.topicAudioPlayStatus).bind(it, mProvider.album)
        }
    }

    /**
     * Tags the reports sent from this view's click handler.
     */
    override val fromPage: String
        get() = "topicDetailPage"
}
