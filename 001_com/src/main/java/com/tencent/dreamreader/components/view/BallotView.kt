/*
 * Wires a vote button (icon plus count label) for one VoiceInfo: bind paints the voted state and
 * count and routes taps to vote. Each tap plays a scale animation, sends a report and, if no
 * request is pending and after login, posts a ballot request. A successful reply bumps the count
 * and plays a floating success badge. The voted flag lives in CommonPrefs, keyed by user id and
 * voice id, and is shared by hasVoted, saveVoted and updateBallotView. The two overlay views and
 * their animators are built lazily on first use, so they take ballotImg's size and position from
 * that moment.
 */
package com.tencent.dreamreader.components.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.c.LambdaAnimatorListener
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.view.DimenUtils
import org.json.JSONObject

class BallotView(private val rootView: View, private val bottomBar: ViewGroup, private val ballotImg: ImageView, private val ballotText: TextView, private val fromPage: String, private val censorTipWord: String) {
    /**
     * Stays true from sending until a success or failure callback arrives, so rapid taps send at
     * most one request.
     */
    private var voteInProgress = false
    private var voiceInfo: VoiceInfo? = null
    private var successAnimVisible = false
    private var clickAnimVisible = false

    /**
     * A null info is ignored and leaves the earlier binding in place; the click listeners capture
     * this info, not the field.
     */
    fun bind(info: VoiceInfo?) {
        if (info == null) return
        voiceInfo = info
        updateBallotView()
        val ballotNum = Md5Utils.abbreviateCn(info.ballot_num)
        if (ballotNum != null) {
            // A count that abbreviates to an empty string or "0" shows the fixed label instead of
            // a number.
            ballotText.text = if ((ballotNum.isEmpty() || ballotNum == "0")) "投票" else ballotNum
        }
        ballotImg.setOnClickListener {
            vote(info)
        }
        ballotText.setOnClickListener {
            vote(info)
        }

        // censor
        if (!info.isOnline()) {
            ballotImg.setImageResource(R.drawable.lr)
            ballotText.setTextColor(Color.parseColor("#aaafb8"))
            ballotText.text = "投票"
        }
    }

    private fun vote(info: VoiceInfo) {
        if (!info.isOnline()) {
            TipsToast.getInstance().showTipsIfEnabled(censorTipWord)
            return
        }

        // The animation and the report come before the in-progress check, so every tap animates
        // and reports even while a request is pending.
        playClickAnim()

        BossReportBuilder("dop_extra_action")
                .withSubType("activitiesVoteClick")
                .withFromPage(fromPage)
                .send()

        if (voteInProgress) return
        voteInProgress = true

        runAfterLogin {
            RequestFactory.post("v1/activity/ballot")
                    .params(mapOf(
                            "voter" to LoginManager.getUserId(),
                            "content_id" to (info.voice_id ?: ""),
                            "content_type" to "voice"
                    ))
                    .parser(StringIdentityParser)
                    .callback {
                        onSuccess {
                            voteInProgress = false
                            try {
                                val json = JSONObject(it)
                                // Only errno 0 together with data.vote_res true counts as success;
                                // a missing errno reads as -1 and missing data as false, and a
                                // body that is not JSON gets the same tip as a network failure.
                                val errno = json.optInt("errno", -1)
                                val voteRes = json.optJSONObject("data")?.optBoolean("vote_res", false) ?: false
                                if (errno == 7001) {
                                    TipsToast.getInstance().showTips("不能在投啦\n明天可继续为Ta投5票")
                                } else if (errno == 0 && voteRes) {
                                    showVoteResult(true)
                                } else {
                                    TipsToast.getInstance().showTips("服务繁忙，请稍后")
                                }
                            } catch (e: Exception) {
                                TipsToast.getInstance().showTips("服务繁忙，请稍后")
                            }
                        }
                        onFailure {
                            voteInProgress = false
                            TipsToast.getInstance().showTips("服务繁忙，请稍后")
                        }
                    }
                    .execute()
        }
    }

    private val clickAnimView: ImageView by lazy {
        // The overlay is added to ballotImg's parent with FrameLayout params, right-aligned and
        // sized from ballotImg's width and height at first use.
        val parent = ballotImg.parent as ViewGroup
        ImageView(rootView.context).apply {
            val params = FrameLayout.LayoutParams(ballotImg.width, ballotImg.height)
            params.gravity = Gravity.RIGHT
            layoutParams = params
            setImageResource(R.drawable.lq)
            parent.addView(this)

            // The overlay sits over the icon, so taps on it must vote too.
            setOnClickListener {
                voiceInfo?.let { vote(it) }
            }
        }
    }

    private val ballotImgClickAnim: AnimatorSet by lazy {
        // Scales to 1.5x and back to 1x over 300 ms; the start and end listeners show and hide the
        // overlay.
        val scaleXAnim = ObjectAnimator.ofFloat(clickAnimView, "scaleX", 1f, 1.5f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(clickAnimView, "scaleY", 1f, 1.5f, 1f)
        val anim = AnimatorSet().apply {
            duration = 300
            play(scaleXAnim).with(scaleYAnim)
            interpolator = DecelerateInterpolator()
        }
        val listener = LambdaAnimatorListener()
        listener.setOnStartListener {
            clickAnimVisible = true
            if (clickAnimView.visibility != View.VISIBLE) {
                clickAnimView.visibility = View.VISIBLE
            }
        }
        listener.setOnEndListener {
            clickAnimVisible = false
            if (clickAnimView.visibility != View.GONE) {
                clickAnimView.visibility = View.GONE
            }
        }
        anim.addListener(listener)
        anim
    }

    private fun playClickAnim() {
        try {
            // clickAnimVisible stops a new start while a scale is still running.
            // showVoteResult(false) saves the voted flag and recolours the button on tap, before
            // the server replies.
            if (!clickAnimVisible) {
                showVoteResult(false)
                ballotImgClickAnim.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val successAnimView: ImageView by lazy {
        val parent = ballotImg.parent as ViewGroup
        ImageView(rootView.context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                    DimenUtils.dpToPixelSize(96),
                    DimenUtils.dpToPixelSize(24)
            )
            // The position is computed once, from the parent's and bottomBar's offsets at first
            // access, and is not updated if the layout moves later.
            x = parent.x + ballotImg.x - DimenUtils.dpToPixelSize(15)
            y = ballotImg.y + bottomBar.y - DimenUtils.dpToPixelSize(30)
            setImageResource(R.drawable.ic)
            (rootView as? ViewGroup)?.addView(this)
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    private val successAnim: AnimatorSet by lazy {
        // AnimatorSet.duration applies to each child, so the three steps run 3000 ms each (9000 ms
        // in all): rise 10.33 dp into place, hold, then rise 10.33 dp further.
        val successAnimIn = ObjectAnimator.ofFloat(successAnimView, "y",
                successAnimView.y + DimenUtils.dpToPixelSize(10.33F), successAnimView.y)
        val successAnimDelay = ObjectAnimator.ofFloat(successAnimView, "y",
                successAnimView.y, successAnimView.y)
        val successAnimOut = ObjectAnimator.ofFloat(successAnimView, "y",
                successAnimView.y, successAnimView.y - DimenUtils.dpToPixelSize(10.33F))
        AnimatorSet().apply {
            duration = 3000
            playSequentially(successAnimIn, successAnimDelay, successAnimOut)
            val listener = LambdaAnimatorListener()
            listener.setOnStartListener {
                successAnimVisible = true
                if (successAnimView.visibility != View.VISIBLE) {
                    successAnimView.visibility = View.VISIBLE
                }
            }
            listener.setOnEndListener {
                successAnimVisible = false
                if (successAnimView.visibility != View.GONE) {
                    successAnimView.visibility = View.GONE
                }
            }
            addListener(listener)
        }
    }

    private fun restartSuccessAnim() {
        try {
            // Cancelling first lets a second success restart the badge from the start; the end
            // listener hides it and the start listener shows it again.
            successAnim.cancel()
            successAnim.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * success = false 表示仅点赞操作
     * success = true 表示点赞成功
     */
    private fun showVoteResult(success: Boolean) {
        runOnWorker {
            saveVoted()
            updateBallotView()

            if (success) {
                voiceInfo?.apply {
                    // The count goes up by one locally, e.g. "12" becomes "13"; a non-numeric
                    // count is read as 0 and becomes "1", and a null count stays null.
                    ballot_num = ballot_num?.let {
                        val count = try {
                            it.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0
                        }
                        (count + 1).toString()
                    }
                }

                val ballotNum = Md5Utils.abbreviateCn(voiceInfo?.ballot_num)
                if (ballotNum != null) {
                    ballotText.text = if ((ballotNum.isEmpty() || ballotNum == "0")) "投票" else ballotNum
                }
                restartSuccessAnim()
            }
        }
    }

    private fun updateBallotView() {
        val voted = hasVoted()
        ballotImg.setImageResource(if (voted) R.drawable.lq else R.drawable.lw)
        ballotText.setTextColor(Color.parseColor(if (voted) "#3A8CFF" else "#808691"))
    }

    private fun hasVoted(): Boolean = if (null == voiceInfo) false
                                        else {
        // The key joins user id and voice id, e.g. user u1 and voice v9 give
        // has_article_ballot_u1_v9, so each user has their own voted flag per voice.
        CommonPrefs.getBoolean("has_article_ballot_${LoginManager.getUserId()}_${voiceInfo?.voice_id}", false)
    }

    private fun saveVoted() {
        if (null == voiceInfo) return
        CommonPrefs.putBoolean("has_article_ballot_${LoginManager.getUserId()}_${voiceInfo?.voice_id}", true)
    }

}
