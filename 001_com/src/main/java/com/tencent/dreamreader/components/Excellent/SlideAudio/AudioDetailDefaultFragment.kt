/*
 * Renders one audio Item into a detail page with a cover carousel, title or topic header, publish
 * time, anchor info, comment button and follow button, on top of hooks inherited from
 * AbsAudioDetailFragment. initView prepares the cover pager and its adapter, and initViews wires
 * click handlers and the AnchorFollowEvent subscription. bindData then fills every view from the
 * current item, and resetState clears per-item state: the comment listener, the bottom tip, the
 * carousel's auto-scroll and the cached cover bitmaps. Follow state reaches updateFollowState from
 * two places, the item itself during bind and follow events posted on the RxBus. Comment changes
 * and page resume only re-render the comment button.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.animation.Animator
import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.View.ListItem.dislikereson.BaseFullScreenDislikeView
import com.tencent.dreamreader.common.View.TipView.SlideTipManager
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.ChallengePage.ChallengeActivity
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Manager.CommentChangeListener
import com.tencent.dreamreader.components.Comment.Manager.CommentNotifyManager
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.CpHomePage.RankIconBinder
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.Follow.View.FollowAnimLottieView
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.topic.TopicDetailActivity
import com.tencent.dreamreader.components.view.AudioSlider.ImagePagerAdapter
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.pojo.Image
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossActionFactory
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils
import com.trello.rxlifecycle.android.FragmentEvent
import kotlinx.android.synthetic.main.bd.view.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class AudioDetailDefaultFragment : AbsAudioDetailFragment(), CommentChangeListener {

    /**
     * Used as the tag when a listen count cannot be parsed in setupUserInfo.
     */
    private val TAG = "AudioDetailDefaultFragment"

    // images
    private var sliderAdapter: ImagePagerAdapter? = null
    /**
     * The single cover shown when the item has no images of its own.
     */
    private val defaultImageUrl = "https://s.inews.gtimg.com/inewsapp/DreamReader/icon/audio_slider_default_load_img.png"

    // follow
    private var subscription2: Subscription? = null
    private var clickListener2: View.OnClickListener? = null
    private var dislikeView: BaseFullScreenDislikeView? = null

    /**
     * A comment may have been added or deleted while the page was hidden, so the comment button is
     * redrawn on every resume.
     */
    override fun onPageResume() {
        super.onPageResume()
        refreshCommentButton()
    }

    /**
     * Returns null when the item is null or has no voice entries, so callers must not assume an
     * anchor exists.
     */
    private fun firstVoiceInfo(item: Item?): VoiceInfo? = if (item != null && !CollectionUtils.isEmpty(item.voiceinfo)) item.voiceinfo!![0] else null

    /**
     * Hides the button on the user's own item. For a matching anchor it stores the new status on
     * the first voice entry and parses it as a number. A null or non-numeric status parses to -1.
     * Only 0 shows the button. Any other value hides it, with the animation when showToast is set:
     * "1" with showToast true plays the animation, and "1" with false hides it at once. An event
     * for some other anchor changes nothing.
     */
    private fun updateFollowState(userId: String?, relationStatus: String?, showToast: Boolean) {
        if (item.userId == LoginManager.getUserInfo()?.userId) {
            hideFollowBtn()
        } else if (item.userId == userId) { // 主播id匹配
            val voiceinfo = item.getFirstVoiceInfo()
            voiceinfo?.relation_status = relationStatus
            val status = try { relationStatus?.toInt() ?: -1 } catch (e: Exception) { e.printStackTrace(); -1 }
            if (status == 0) {
                showFollowBtn()
            } else if (showToast) {
                hideFollowBtnAnimated()
            } else {
                hideFollowBtn()
            }
        }
    }

    /**
     * The remote switch can forbid the follow button in the slider, in which case this hides it
     * instead. Progress 0 resets the Lottie animation to its first frame, ready for the next
     * follow animation.
     */
    fun showFollowBtn() {
        if (!RemoteConfigHelper.getInstance().isFollowInSliderAllowed()){
            return hideFollowBtn()
        }
        if (rootView != null) {
            runOnWorker {
                val followBtnView = rootView.findViewById<FollowAnimLottieView>(R.id.followBtn)
                if (followBtnView.visibility != View.VISIBLE)
                    followBtnView.visibility = View.VISIBLE
                followBtnView.cancelAnimation()
                followBtnView.progress = 0f
            }
        }
    }

    /**
     * Progress 1 leaves the animation on its last frame, which is the state after following.
     */
    private fun hideFollowBtn() {
        if (rootView != null) {
            runOnWorker {
                val followBtnView = rootView.findViewById<FollowAnimLottieView>(R.id.followBtn)
                if (followBtnView.visibility != View.GONE)
                    followBtnView.visibility = View.GONE
                followBtnView.cancelAnimation()
                followBtnView.progress = 1f
            }
        }

    }

    /**
     * The listener removes itself on end or cancel, so repeated follow events do not pile up
     * listeners on the same view. The button is hidden only once the animation has finished.
     */
    private fun hideFollowBtnAnimated(){
        rootView?.post{
            val followBtnView = rootView.findViewById<FollowAnimLottieView>(R.id.followBtn)
            followBtnView.playAnimation()
            followBtnView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    followBtnView.removeAnimatorListener(this)
                    val endView = rootView.findViewById<FollowAnimLottieView>(R.id.followBtn)
                    if (endView.visibility != View.GONE)
                        endView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                    followBtnView.removeAnimatorListener(this)
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    /**
     * A missing root view fails loudly in debug builds and returns quietly in release. The comment
     * listener added here is removed again in resetState, so the two calls must stay paired.
     */
    override fun reloadData() {
        super.reloadData()
        if (rootView == null) {
            if (DebugUtils.isDebug()) {
                throw RuntimeException()
            }
            return
        }

        rootView.sliderPlayBtn.bind(item, playlist?.getTitle() ?: "")
        CommentNotifyManager.getInstance().addListener(this)
    }

    /**
     * Undoes the per-item work of reloadData and bindData so the fragment can be reused for
     * another item.
     */
    override fun resetState() {
        super.resetState()
        dismissDislikeView()
        SlideTipManager.hideTip(rootView?.audioSlideBottomTipView)
        rootView?.coverViewPager?.stopAutoScroll()
        CommentNotifyManager.getInstance().removeListener(this)
        clickListener2 = null

        evictImageCache()
    }
    private fun dismissDislikeView() {
        dislikeView?.dismiss()
    }

    /**
     * Only runs when a first voice id exists and the item has images. Every non-empty image URL is
     * dropped from the image pipeline's memory cache. Any failure is printed and swallowed, so
     * resetState always completes. The loop variable shadows the item property.
     */
    private fun evictImageCache() {
        try {
            if (hasFirstVoiceId() && !CollectionUtils.isEmpty(item.image_list)) {
                val imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline()
                for (item in item.image_list!!) {
                    if (!TextUtils.isEmpty(item.url)) {
                        imagePipeline.evictFromMemoryCache(Uri.parse(item.url))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun updateTitleView() {
        if (item.isTopicArticle()) {
            showTopicTitle()
        } else {
            showNormalTitle()
        }
    }

    /**
     * A missing participant count is shown as "0". The topic header replaces the plain title, and
     * tapping it opens the topic page for this item.
     */
    private fun showTopicTitle() {
        rootView.topicTitleView.setData(item.title, item.participant_number ?: "0")
        if (rootView.topicTitleView.visibility != View.VISIBLE)
            rootView.topicTitleView.visibility = View.VISIBLE
        if (rootView.titleTextView.visibility != View.GONE)
            rootView.titleTextView.visibility = View.GONE
        rootView.topicTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TopicDetailActivity.LAUNCHER.start(context, item)
            }
        })
    }

    private fun showNormalTitle() {
        rootView.titleTextView.text = item.title
        if (rootView.titleTextView.visibility != View.VISIBLE)
            rootView.titleTextView.visibility = View.VISIBLE
        if (rootView.topicTitleView.visibility != View.GONE)
            rootView.topicTitleView.visibility = View.GONE
    }

    /**
     * Returns the formatted publish time. bindData hides the time view when this is empty.
     */
    private fun logPageEvent(showTime: String?): String {
        val timeFormat = if (shouldShowTime())
            RelativeTimeFormatter.formatRelativeTime(showTime)
        else
            RelativeTimeFormatter.formatShortRelativeTime(showTime)
        return timeFormat
    }

    /**
     * True when the "timeline_show_time" preference is "1" or the channel id is "anchor_details"
     * in any case. That choice decides whether logPageEvent uses the full or the short relative
     * time format.
     */
    private fun shouldShowTime(): Boolean {
        val isMatchingChannel = "anchor_details".equals(getChannelId(), true)
        return "1" == CommonPrefs.getString("timeline_show_time", "") || isMatchingChannel
    }

    /**
     * An empty or null image list becomes a one-element list holding the default cover. Looping,
     * auto-scroll and over-scroll depend on the count: with 3 images hasMul is true, so the pager
     * loops, starts its scroll animator and never over-scrolls. With 1 image nothing scrolls and
     * over-scroll stays enabled.
     */
    private fun setupCovers(item: Item) {
        var list: MutableList<Image>? = item.image_list
        if (CollectionUtils.isEmpty(list)) {
            list = ArrayList<Image>()
            val defaultImage = Image()
            defaultImage.url = defaultImageUrl
            list.add(defaultImage)
        }
        val hasMul = list!!.size > 1
        rootView.coverViewPager.apply {
            overScrollMode = if (hasMul) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_ALWAYS
            onScrollFinished(hasMul)
        }
        sliderAdapter?.setLoop(hasMul)
        sliderAdapter?.setItems(list)
        if (hasMul) { // 轮播
            rootView.coverViewPager.startScrollAnimator()
        }
        sliderAdapter?.notifyDataSetChanged()
        rootView.coverViewPager.channelId = getChannelId()
        rootView.coverViewPager.item = this.item
    }

    /**
     * The first voice entry always supplies the name, avatar and rank icon. With more than one
     * entry, a tappable strip of further anchor icons replaces the play count, and opening it
     * reports an exposure and, on tap, a click before starting ChallengeActivity.
     */
    private fun setupUserInfo(item: Item) {
        firstVoiceInfo(item)?.apply {
            rootView.userNameTextView.text = user_name
            rootView.userIconImgView.setUrl(user_icon, ImageType.LIST_ICON_IMAGE, R.drawable.nx)
            rootView.userIconZanLabel.run {
                RankIconBinder.bindRankIcon(this, user_like_num)
            }
        }

        if (item.voiceinfo != null) {
            if (item.voiceinfo!!.size > 1) {
                rootView.listenNumTextView.visibility = View.GONE
                rootView.recordContainer.visibility = View.VISIBLE
                BossReportBuilder("dop_challenge_action", item, getChannelId()).withFromPage("channelPage")
                        .withSubType("anchorListExposure").send()

                rootView.recordContainer.setThrottledClickListener(View.OnClickListener {
                    BossReportBuilder("dop_challenge_action", item, getChannelId()).withFromPage("channelPage")
                            .withSubType("anchorListClick").send()

                    ChallengeActivity.start(this.item.article_id, getChannelId(), context)
                })

                // at most three further anchors besides the first one
                var sum = item.voiceinfo!!.size
                if (sum > 4) {
                    sum = 4
                }
                val voiceUserIcons = arrayOf<RoundedAsyncImageView>(rootView.recordThreeUserIcon, rootView.recordTwoUserIcon,
                        rootView.recordOneUserIcon)
                rootView.recordThreeUserIcon.visibility = View.GONE
                rootView.recordTwoUserIcon.visibility = View.GONE
                rootView.recordOneUserIcon.visibility = View.GONE

                // Icons fill from the end of the array. With 2 voice entries, sum is 2 and offset
                // is 2, so only index 2, the recordOne icon, is shown. With 6 entries sum is
                // capped at 4, offset is 0, and indexes 0 to 2 all show.
                val offset = if (sum < 4) 4 - sum else 0
                for (i in 1 until sum) {
                    voiceUserIcons[i - 1 + offset].visibility = View.VISIBLE

                    voiceUserIcons[i - 1 + offset].setUrl(item.voiceinfo!![i].user_icon, ImageType.SMALL_IMAGE, R.drawable.nx)
                }
            } else { // 显示播放数
                rootView.recordContainer.visibility = View.GONE
                // A null count parses to 0f and a non-numeric count throws before abbreviation and
                // is logged. Both leave the float at 0, which hides the view. Otherwise the
                // abbreviated text has "万" replaced by "w".
                var listenNumString: String? = item.voiceinfo?.firstOrNull()?.listen_num
                var listenNumFloat: Float = 0.toFloat()
                try {
                    listenNumFloat = listenNumString?.toFloat() ?: 0f
                    listenNumString = Md5Utils.abbreviateCn(listenNumString).replace("万", "w")
                } catch (e: Exception) {
                    LogUploader.logError(TAG, "收听数转Float出错，下发的收听数是:" + listenNumString)
                    e.printStackTrace()
                }

                if (listenNumFloat == 0f) {
                    rootView.listenNumTextView.visibility = View.GONE
                } else {
                    rootView.listenNumTextView.visibility = View.VISIBLE
                    rootView.listenNumTextView.run{
                        text = "%s播放".format(listenNumString)
                    }
                }
            }
        }
    }

    override fun onCommentUpdated(isAdd: Boolean, comment: Comment) {
        refreshCommentButton()
    }

    override fun onCommentDeleted(comment: Comment) {
        refreshCommentButton()
    }

    /**
     * Comment callbacks and resume all route here, so the button always reflects the item's
     * current comment data.
     */
    private fun refreshCommentButton() {
        rootView.sliderComment.setData(item)
    }

    /**
     * The carousel's auto-scroll stops whenever the base class refreshes the play state.
     */
    override fun refreshPlayState() {
        super.refreshPlayState()
        rootView.coverViewPager.stopAutoScroll()
    }

    override fun resetProgress() {
        super.resetProgress()
        // Resetting progress also cancels the scroll animator, not just auto-scroll, so no scroll
        // animation keeps running.
        rootView.coverViewPager.stopAutoScroll().cancelScrollAnimator()
    }

    override fun onProgressChanged(duration: Long, current: Long) {
        super.onProgressChanged(duration, current)
    }

    /**
     * Overrides the base hook to show only the bottom slide tip, which resetState hides again.
     */
    override fun startPlayback() {
        SlideTipManager.showTip(rootView.audioSlideBottomTipView)
    }

    /**
     * Sets up the cover pager and creates its adapter. initView calls it before any cover list can
     * be set.
     */
    private fun tryStartPlayback() {
        rootView.coverViewPager.onScrollFinished(true)
        rootView.coverViewPager.setScrollOnRelease(false)
        rootView.coverViewPager.setScrollDistance(sliderWidth)
        sliderAdapter = ImagePagerAdapter(context, true)
        rootView.coverViewPager.setAdapter(sliderAdapter)
    }

    override fun initView() {
        super.initView()
        tryStartPlayback()
        subscribeSliderEvents()
    }

    override fun initViews() {
        // The inherited clickListener is used here, because the local clickListener below is not
        // in scope yet.
        rootView.sliderPlayBtn.setOnClickListener(clickListener)
        rootView.titleTextView.setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The detail page opens only when a playlist exists, but the click is reported
                // either way.
                val currentPlaylist = playlist
                if (currentPlaylist != null)
                    DetailActivity.launch(
                        item,
                        context as Activity,
                        getChannelId(),
                        "SliderTitle",
                        currentPlaylist
                    )
                BossReporter.reportAudioDetailClick(item, getChannelId(), "channelPage")
            }
        })
        // Opens the anchor's home page only when the first voice entry has a non-empty user id,
        // passing "0" as the relation status when none is set. The report reads item.show_channel,
        // which bindData sets before anything else.
        val clickListener = View.OnClickListener {
            firstVoiceInfo(item)?.apply {
                if (!TextUtils.isEmpty(user_id)) {
                    CpHomePageActivity.open(context, user_id!!, user_name, user_icon, relation_status
                            ?: "0")
                    BossActionFactory.createAnchorClick(item)
                            .withFragment(PageSource.PageSourceHelper.findPageSource(rootView))
                            .withChannelId(item.show_channel)
                            .putIfNotEmpty("contextType", "commentList")
                            .send()
                }
            }
        }
        clickListener.let {
            rootView.userIconImgView.setThrottledClickListener(it)
            rootView.userNameTextView.setThrottledClickListener(it)
        }
        // Plays the follow animation at 1.5 times normal speed.
        rootView.followBtn.setSpeed(1.5f)
        rootView.followBtn.setOnClickListener(FollowClickListener(this))

        // Events arrive on the main thread and the stream ends when the fragment is destroyed.
        // unsubscribeAll can also end it earlier.
        subscription2 = RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : Action1<AnchorFollowEvent> {
                    override fun call(event: AnchorFollowEvent?) {
                        if (event != null) {
                            updateFollowState(event.userId, event.relationStatus.toString(), event.isNeedToast)
                        }
                    }
                })
    }

    /**
     * Only toggles the debug text view: shown in debug builds, hidden otherwise, and skipped when
     * the layout lacks it.
     */
    private fun subscribeSliderEvents() {
        if (DebugUtils.isDebug() && rootView.debugInfoTextView != null) {
            rootView.debugInfoTextView.visibility = View.VISIBLE
        } else if (rootView.debugInfoTextView != null) {
            rootView.debugInfoTextView.visibility = View.GONE
        }
    }


    override fun bindData() {
        super.bindData()
        // show_channel is written first because the anchor-click report reads it.
        item.show_channel = getChannelId()
        // showToast is false, so binding never plays the follow animation.
        updateFollowState(item.userId, item.followState, false)
        updateTitleView()
        refreshCommentButton()
        val timeText = logPageEvent(item.show_time)
        // An empty formatted time hides the time view rather than showing a blank.
        rootView.publishTimeTextView.visibility = if (timeText.isNullOrEmpty()) View.GONE else View.VISIBLE
        rootView.publishTimeTextView.text = timeText
        setupCovers(item)
        setupUserInfo(item)
        // In debug builds the item's "reason" debug info is shown, or the view is hidden when that
        // info is empty.
        if (DebugUtils.isDebug() && rootView.debugInfoTextView != null) {
            val debugReason: CharSequence? = item.getItemDebugInfo("reason")
            if (TextUtils.isEmpty(debugReason)) {
                rootView.debugInfoTextView.visibility = View.GONE
            } else {
                rootView.debugInfoTextView.visibility = View.VISIBLE
                rootView.debugInfoTextView.text = debugReason
            }
        }
    }

    override fun unsubscribeAll() {
        super.unsubscribeAll()
        // The subscription is only unsubscribed while still active, so a repeat call is harmless.
        subscription2?.takeIf { it -> !it.isUnsubscribed }?.run { unsubscribe() }

    }

    override fun getLayoutResId(): Int = R.layout.bd

    /**
     * The tag FollowClickListener logs this page's follow failures under: the channel key, else the class's name.
     */
    val logTag: String
        get() = if (channelKey.isNullOrEmpty()) javaClass.simpleName else channelKey

    companion object {
        @JvmStatic
        fun newInstance(): AudioDetailDefaultFragment {
            val fragment = AudioDetailDefaultFragment()
            return fragment
        }
    }
}
