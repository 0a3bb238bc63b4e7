/*
 * Renders one row of the challenge list from a VoiceInfo: ranking badge, avatar, name, a shortened
 * hot count, like button, play control and share icon. The RecyclerView and SimpleNewsDetail
 * passed to the secondary constructor are read later by setData's handlers. The adapter, when it
 * is a ChallengeListAdapter, supplies the cover URL and play provider, and the detail supplies the
 * article id used for playback, player binding and reports. Each non-null setData call rebinds the
 * listeners, so the row acts on its latest voice. The avatar, play and like handlers send their
 * events through reportVoiceEvent.
 */
package com.tencent.dreamreader.components.ChallengePage.View

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.base.AppContext
import com.tencent.c.CountUnits
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.components.ChallengePage.adapter.ChallengeListAdapter
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.update.AudioPreloadManager
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.view.TouchDelegateUtils

class ChallengeListItemView : RelativeLayout {
    private var recyclerView : RecyclerView? = null
    private var detail : SimpleNewsDetail? = null

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        @Suppress("LeakingThis")
        LayoutInflater.from(context).inflate(R.layout.dq, this, true)
        // Runs after inflation so both icons exist; the play and share icons get a touch area
        // widened by 30 through TouchDelegateUtils.
        TouchDelegateUtils.expandTouchAreaLater(findViewById<ChallengeVoicePlayView>(ResourceIds.ViewIds.ivPlay), 30)
        TouchDelegateUtils.expandTouchAreaLater(findViewById<ImageView>(ResourceIds.ViewIds.ivShare), 30)
    }

    /**
     * Rows built with only a context leave recyclerView and detail null, so the cover URL falls
     * back to an empty string and tapping play does nothing.
     */
    constructor(context: Context, recyclerView: RecyclerView, detail: SimpleNewsDetail?) : this(context) {
        this.recyclerView = recyclerView
        this.detail = detail
    }

    /**
     * A null voiceInfo hides the row and returns before any child or listener is touched;
     * otherwise a row hidden by an earlier null call is shown again.
     */
    fun setData(voiceInfo: VoiceInfo? , index: Int) {
        if (null == voiceInfo) {
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE)
            }
            return
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE)
        }
        // The lead reader gets the b0 avatar background and the bj row color, with the ranking
        // number hidden. Other rows clear the avatar background and reset the color, since a row
        // bound to a lead reader earlier would otherwise keep them.
        if (voiceInfo.isLeadReader) {
            findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.challengeUserImg).setBackgroundResource(R.drawable.b0)
            findViewById<RelativeLayout>(ResourceIds.ViewIds.rankingRootView).setBackgroundColor(getResources().getColor(R.color.bj))
            val rankingNumView = findViewById<TextView>(ResourceIds.ViewIds.rankingNum)
            if (rankingNumView.getVisibility() != View.INVISIBLE) {
                rankingNumView.setVisibility(View.INVISIBLE)
            }
        } else {
            findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.challengeUserImg).setBackgroundResource(0)
            findViewById<RelativeLayout>(ResourceIds.ViewIds.rankingRootView).setBackgroundColor(getResources().getColor(R.color.f6))
            // Ranking is one-based: index 0 shows "1" and index 4 shows "5". A negative index
            // gives a ranking of 0 or less, which hides the number.
            val ranking = index + 1
            val rankingNumView = findViewById<TextView>(ResourceIds.ViewIds.rankingNum)
            if (ranking > 0) {
                if (rankingNumView.getVisibility() != View.VISIBLE) {
                    rankingNumView.setVisibility(View.VISIBLE)
                }
                findViewById<TextView>(ResourceIds.ViewIds.rankingNum).setText("$ranking")
                // Indexes 0 to 2, the first three rankings, use color ai; the rest use aj.
                if (index < 3) {
                    findViewById<TextView>(ResourceIds.ViewIds.rankingNum).setTextColor(getResources().getColor(R.color.ai))
                } else {
                    findViewById<TextView>(ResourceIds.ViewIds.rankingNum).setTextColor(getResources().getColor(R.color.aj))
                }
            } else {
                if (rankingNumView.getVisibility() != View.INVISIBLE) {
                    rankingNumView.setVisibility(View.INVISIBLE)
                }
            }
        }
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.challengeUserImg).setUrl(voiceInfo.user_icon, ImageType.SMALL_IMAGE, R.drawable.nx)
        findViewById<TextView>(ResourceIds.ViewIds.challengeUserName).setText(voiceInfo.getUserName())
        val hotCountView = findViewById<TextView>(ResourceIds.ViewIds.challengeListenNum)

        // 热度数值按位数截取并换算为带单位的简写
        var hotCount = voiceInfo.voice_hot_val
        // A null hot value skips shortening and sets null text; strings shorter than 4 characters
        // are shown as they are.
        hotCount?.let {
            if (it.length >= 4) {
                var pointLength = 0
                var cutLength = 0
                var unitIndex = 0
                // Characters kept are the length minus cutLength. With 4 characters it cuts 2 and
                // uses unit 1; with 5 to 8 it cuts 3 and uses unit 2; with 9 or more it cuts 7 and
                // uses unit 3. For example, "12345" keeps "12" and "123456" keeps "123".
                if (it.length >= 4) {
                    pointLength = 1
                    cutLength = 2
                    unitIndex = 1
                }
                if (it.length >= 5) {
                    pointLength = 1
                    cutLength = cutLength + pointLength
                    unitIndex++
                }
                if (it.length >= 9) {
                    pointLength = 1
                    cutLength = 7
                    unitIndex++
                }
                val sb = StringBuilder(it.substring(0, hotCount!!.length - cutLength))
                // The last kept digit becomes a single decimal after a point, or is dropped when
                // it is 0. So "12" becomes "1.2", "123" becomes "12.3" and "10" becomes "1"; the
                // unit at unitIndex is then appended.
                if (sb.get(sb.length - pointLength) != '0') {
                    sb.insert(sb.length - pointLength, ".")
                } else {
                    sb.deleteCharAt(sb.length - pointLength)
                }
                hotCount = sb.append(CountUnits.getUnits()[unitIndex]).toString()
            }
        }
        hotCountView.setText(hotCount)
        hotCountView.setCompoundDrawables(AppContext.getScaledDrawable(R.drawable.li, R.dimen.cm, R.dimen.d2), null, null, null)

        // 点赞信息设置
        val item = Item()
        item.voiceinfo = arrayListOf(voiceInfo)
        // Falls back to an empty string when there is no ChallengeListAdapter, provider or cover
        // URL, so the like button always receives a non-null URL.
        val coverUrl = (recyclerView?.adapter as? ChallengeListAdapter)?.getChallengeListProvider()?.getCoverUrl() ?: ""
        findViewById<ChallengeLikeButton>(ResourceIds.ViewIds.tvZan).setData(item, coverUrl)

        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.challengeUserImg).setThrottledClickListener(View.OnClickListener { _ ->
            val id = voiceInfo.user_id
            if (id != null) {
                reportVoiceEvent(voiceInfo, "dop_anchor_click", null, null)
                CpHomePageActivity.open(getContext(), id, voiceInfo.user_name, voiceInfo.user_icon, ("${voiceInfo.relation_status ?: 0}"))
            }
        })

        findViewById<ChallengeVoicePlayView>(ResourceIds.ViewIds.ivPlay).setOnClickListener { _ ->
            val adapter = (recyclerView?.adapter as? ChallengeListAdapter)
            if (null != adapter) {
                val item = detail?.convertItem()
                item?.voiceinfo = arrayListOf(voiceInfo)
                if (item != null) {
                    GlobalPlayManager.getInstance().playItem(item, adapter.getChallengeListProvider(), null, ListParams(detail?.article_id ?: "", adapter.getChallengeListProvider().getCoverUrl(), adapter.getChallengeListProvider().getAlbum()))
                }
            }
        }

        // The player view's provider key comes from PageKeys applied to the article id; its
        // callback reports play or pause according to the new playing flag.
        findViewById<ChallengeVoicePlayView>(ResourceIds.ViewIds.ivPlay).bindWithListener(voiceInfo, PageKeys.invoke(detail?.article_id), { playing ->
            if (playing) {
                reportVoiceEvent(voiceInfo, "dop_play_control_click", null, "play")
            } else {
                reportVoiceEvent(voiceInfo, "dop_play_control_click", null, "pause")
            }
        })

        // Share uses a throttled listener like the avatar, while the play icon uses a plain click
        // listener.
        findViewById<ImageView>(ResourceIds.ViewIds.ivShare).setThrottledClickListener(ShareClickListener(voiceInfo))
        //点赞
        findViewById<ChallengeLikeButton>(ResourceIds.ViewIds.tvZan).let {
            // A like click reports event dop_reoport_interest with action Praise and no type.
            it.setOnZanClickListener(View.OnClickListener {
                reportVoiceEvent(voiceInfo, "dop_reoport_interest", "Praise", null)
            })
        }

    }

    /**
     * Every event carries the article id, voice id, channel and fromPage challengeList;
     * action_type and type are added only when Md5Utils.isEmpty reports them non-empty.
     */
    private fun reportVoiceEvent(voice: VoiceInfo, eventId: String, action: String?, type: String?) {
        val builder = BossReportBuilder(eventId)
                .put2("articleId", detail?.article_id)
                .put2("voiceId", voice.voice_id)
                .put2("channelId", detail?.show_channel)
                .put2("fromPage", "challengeList")
        if (!Md5Utils.isEmpty(action)) {
            builder.put2("action_type", action)
        }
        if (!Md5Utils.isEmpty(type)) {
            builder.put2("type", type)
        }
        builder.send()
    }

    /**
     * Share waits for AudioPreloadManager to hand back voice info, then builds the voice share
     * dialog from that result rather than the original voiceInfo, together with the row's detail.
     */
    inner class ShareClickListener(private val voiceInfo:VoiceInfo) : View.OnClickListener {
        override fun onClick(v: View?) {
            AudioPreloadManager.obtainTask().preloadAudioInfo(voiceInfo) {
               ShareBuilder.FACTORY.create(this@ChallengeListItemView.context)
                        .setVoiceInfo(it)
                        .setNewsDetail(detail)
                        .setFromPage("challengeList")
                        .setShowChannel("challenge_channel_list")
                        .buildVoiceDialog()
                        .show()
            }
        }
    }
}
