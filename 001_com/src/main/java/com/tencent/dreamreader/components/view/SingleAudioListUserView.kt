/*
 * A row showing the author of an item's first voice entry: name, expert label, icon and relative
 * publish time, plus a follow button. setItem binds the data, or hides the whole view when the
 * item has no voice info. Taps on the name, icon or time open the author's home page. A follow tap
 * calls AnchorFollowHelper after login and, on success, posts an AnchorFollowEvent on RxBus. Every
 * attached instance receives that event through the subscription it opens in onAttachedToWindow
 * and closes in onDetachedFromWindow, and applyFollowState then shows, animates or hides its
 * button.
 */
package com.tencent.dreamreader.components.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ListUserExpertLabelView
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.common.View.listen.anchor.AnchorListenModel
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.Follow.View.FollowAnimLottieView
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.view.TouchDelegateUtils
import com.trello.rxlifecycle.android.ActivityEvent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class SingleAudioListUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first attach. It is only rebuilt when null or already unsubscribed, so
     * repeated attaches never stack subscriptions.
     */
    var followStateSub: Subscription? = null

    private var item: Item? = null

    private var itemClickListener: OnClickListener? = null
    private val logTag = "SingleAudioListUserView"

    /**
     * When false, applyFollowState hides the button whatever the relation status is. Set it before
     * setItem, because a later change only takes effect on the next setItem or event.
     */
    var enableFollow: Boolean = false

    /**
     * Casts the context to BaseActivity, so this view must live in one. The stream is bound until
     * that activity's DESTROY and delivered on the main thread.
     */
    private fun subscribeFollowState() {
        val followStateSub = this.followStateSub
        if (followStateSub == null || followStateSub.isUnsubscribed()) {
            this.followStateSub = RxBus.getDefault()
                    .toObservable(AnchorFollowEvent::class.java)
                    .compose((getContext() as BaseActivity).bindUntilEvent<AnchorFollowEvent>(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<AnchorFollowEvent?> {
                        override fun call(entity: AnchorFollowEvent?) {
                            // Events arrive for every user. applyFollowState ignores those whose
                            // userId differs from the bound item, and the event's isNeedToast flag
                            // is passed on as needToast.
                            entity?.let { applyFollowState(it.userId, it.relationStatus.toString(), it.isNeedToast) }
                        }
                    })
        }
    }

    private fun unsubscribeFollowState() {
        val followStateSub = this.followStateSub
        if (followStateSub != null && !followStateSub.isUnsubscribed()) {
            this.followStateSub?.unsubscribe()
        }
    }

    /**
     * Called once from init after inflation. Each tap first notifies the item listener, then runs
     * the request after login. On failure (null result or nonzero errno), the button returns to
     * its unfollowed frame, a toast is shown and the error is logged. On success, an event with
     * status 1 and the toast flag set is posted, so this view and any attached view showing the
     * same user play the animation and then hide.
     */
    private fun setupFollowAnim() {
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.setSpeed(1.5f)
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.setOnClickListener(object : OnClickListener {
            public override fun onClick(it: android.view.View?) {
                itemClickListener?.onClick(findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow))
                runAfterLogin { _: Int ->
                    AnchorFollowHelper.requestListen(true, item?.userId ?: "") { result: AnchorListenModel? ->
                        if (result == null || result.errno != 0) {
                            this@SingleAudioListUserView.showFollowAnim()
                            TipsToast.getInstance().showTipsIfEnabled("关注失败")
                            LogUploader.logError(logTag, result?.errmsg ?: "关注接口返回null")
                        } else {
                            val userId = item?.userId?:""
                            RxBus.getDefault().post(AnchorFollowEvent(userId, 1, true, 0))
                        }
                    }
                }
            }
        })
    }

    /**
     * The early return keeps the hide branch for items without voice info. Click listeners are
     * rebound on every call so they capture the current voice info. The initial follow state is
     * applied with needToast false, so binding never plays the animation.
     */
    public fun setItem(item: Item, listener: OnClickListener?): Unit {
        this.item = item
        val voiceInfo = item.getFirstVoiceInfo()
        if (voiceInfo != null) {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE)
            }
            itemClickListener = listener
            bindClickListeners(voiceInfo)
            findViewById<TextView>(R.id.userViewUserName)?.setText(voiceInfo.user_name?.trim())
            findViewById<ListUserExpertLabelView>(R.id.listUserLabel)?.setUserLabel(voiceInfo.user_label)
            findViewById<RoundedAsyncImageView>(R.id.userViewUserIcon)?.setUrl(voiceInfo.user_icon, ImageType.LIST_ICON_IMAGE, R.drawable.default_user_icon)
            val publishText = RelativeTimeFormatter.formatRelativeTime(item.show_time)
            // The time view is hidden when the formatter gives no text, so an unformattable time
            // leaves no blank gap.
            findViewById<TextView>(R.id.userViewPublishTime)?.setVisibility(if (publishText != "") View.VISIBLE else View.GONE)
            findViewById<TextView>(R.id.userViewPublishTime)?.setText(publishText)
            applyFollowState(item.userId, item.followState, false)
            return
        }
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE)
        }
    }

    /**
     * Order matters: a disabled follow feature or the logged-in user's own entry always hides the
     * button before any status is read. After that, only the bound item's user is handled, and
     * events for other users leave the button untouched. The status is written back into the voice
     * info so it survives rebinding. A null or non-numeric status parses to -1. For example, "0"
     * shows the button at its start frame. "1" with needToast plays the animation, which hides the
     * button when it ends, and "1" without the flag hides it at once.
     */
    private fun applyFollowState(userid: String?, relationStatus: String?, needToast: Boolean) {
        if (!enableFollow) {
            hideFollowAnim()
            return
        }
        if (LoginManager.getUserId() == userid) {
            hideFollowAnim()
            return
        }
        if (item?.userId == userid) {
            item?.getFirstVoiceInfo()?.relation_status = relationStatus
            var statusInt = -1
            if (relationStatus != null) {
                try {
                    statusInt = Integer.parseInt(relationStatus)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            when(statusInt) {
                0 -> {
                    showFollowAnim()
                }
                else -> {
                    if (needToast) {
                        playFollowAnim()
                    } else {
                        hideFollowAnim()
                    }
                }
            }
        }
    }

    /**
     * All three targets share openCpHome with the same captured voice info.
     */
    private fun bindClickListeners(info: VoiceInfo) {
        findViewById<TextView>(R.id.userViewUserName)?.setOnClickListener(object : OnClickListener {
            public override fun onClick(it: android.view.View?) {
                openCpHome(info)
            }
        })
        findViewById<RoundedAsyncImageView>(R.id.userViewUserIcon)?.setOnClickListener(object : OnClickListener {
            public override fun onClick(it: android.view.View?) {
                openCpHome(info)
            }
        })
        findViewById<TextView>(R.id.userViewPublishTime)?.setOnClickListener(object : OnClickListener {
            public override fun onClick(it: android.view.View?) {
                openCpHome(info)
            }
        })
    }

    /**
     * Does nothing, and does not notify the listener, when the voice info has no user id. The
     * listener always receives the icon view as the source, whichever target was tapped.
     */
    private fun openCpHome(info: VoiceInfo) {
        val userId = info.user_id
        if (userId != null) {
            itemClickListener?.onClick(findViewById<RoundedAsyncImageView>(R.id.userViewUserIcon))
            CpHomePageActivity.open(getContext(), userId, info.user_name, info.user_icon, 0.toString())
        }
    }

    /**
     * Cancels any running animation and rests on the first frame, which shows the unfollowed
     * state.
     */
    private fun showFollowAnim() {
        if (findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.getVisibility() != View.VISIBLE) {
            findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.setVisibility(View.VISIBLE)
        }
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.cancelAnimation()
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.setProgress(0f)
    }

    /**
     * Rests on the last frame while hidden, so the button's end state matches a completed follow
     * animation.
     */
    private fun hideFollowAnim() {
        if (findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.getVisibility() != View.GONE) {
            findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.setVisibility(View.GONE)
        }
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.cancelAnimation()
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.setProgress(1f)
    }

    /**
     * A new listener is added for each play. It removes itself on end or cancel so listeners do
     * not pile up across taps, and only a finished run hides the button.
     */
    private fun playFollowAnim() {
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.playAnimation()
        findViewById<FollowAnimLottieView>(R.id.singleAudioUserFollow)?.addAnimatorListener(object : Animator.AnimatorListener {
            public override fun onAnimationStart(ani: Animator?): Unit { // allow to be null
            }

            public override fun onAnimationEnd(ani: Animator) {
                ani.removeListener(this)
                hideFollowAnim()
            }

            public override fun onAnimationCancel(ani: Animator?): Unit { // allow to be null
                ani?.removeListener(this)
            }

            public override fun onAnimationRepeat(ani: Animator?): Unit { // allow to be null
            }
        })
    }

    /**
     * In this class, only this method changes the label's visibility, so the caller's choice is
     * not reset by setItem.
     */
    public fun setLabelVisible(visible: Boolean): Unit {
        if (visible) {
            if (findViewById<ListUserExpertLabelView>(R.id.listUserLabel)?.getVisibility() != View.VISIBLE) {
                findViewById<ListUserExpertLabelView>(R.id.listUserLabel)?.setVisibility(View.VISIBLE)
            }
        } else {
            if (findViewById<ListUserExpertLabelView>(R.id.listUserLabel)?.getVisibility() != View.GONE) {
                findViewById<ListUserExpertLabelView>(R.id.listUserLabel)?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Inflation must come first, because setupFollowAnim and every findViewById in this class rely
     * on the attached layout. The icon and the name container get enlarged tap areas, the
     * container by the larger amount.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_single_audio_list_user, this, true)
        setupFollowAnim()
        TouchDelegateUtils.expandTouchAreaLater(findViewById<RoundedAsyncImageView>(R.id.userViewUserIcon), 20)
        TouchDelegateUtils.expandTouchAreaLater(findViewById<RelativeLayout>(R.id.userViewNameContainer), 40)
    }

    /**
     * Subscribing here means a view only reacts to follow events while it is on screen.
     */
    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeFollowState()
    }

    /**
     * Detaching drops the subscription. A reattached view resubscribes but does not replay events
     * it missed, so its button may lag until the next setItem.
     */
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubscribeFollowState()
    }
}
