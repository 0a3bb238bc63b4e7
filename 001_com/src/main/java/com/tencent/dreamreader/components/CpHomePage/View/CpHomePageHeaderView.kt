/*
 * Renders an anchor's profile header. setData fills the name, icon, signature, labels, listen
 * button, counters and sex icon from an AnchorInfoData and keeps that object for the click
 * handlers. Most handlers do nothing until data is set; the ranking and edit entries are the
 * exceptions. An RxBus subscription, bound to the hosting activity's lifetime, takes PageInfo
 * events, increments the stored like count and floats a "+position" label. Those labels come from
 * a pool of views that are recycled when their fade nearly ends, and updateAlphaForScroll fades
 * the whole header as the page scrolls.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorUpdateListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo
import com.tencent.dreamreader.components.ImagePreview.UserImgPreviewActivity
import com.tencent.dreamreader.components.MyFollowFans.MyFollowFansActivity
import com.tencent.dreamreader.components.Ranking.RankingActivity
import com.tencent.dreamreader.components.Record.publish.OriginalImage
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.usercenter.EditUserInfoActivity
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.framework.fragment.FragmentWrapperActivity
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.immersive.ImmersiveHelper
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils
import com.trello.rxlifecycle.android.ActivityEvent

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.bt.view.*

import rx.android.schedulers.AndroidSchedulers

class CpHomePageHeaderView : FrameLayout {

    /**
     * Collapsed header height in pixels (dimen cd plus the status bar). Alpha reaches 0 once the
     * scroll equals height minus this value.
     */
    private val collapseOffset: Int

    /**
     * Null until setData is called. incrementLikeCount changes its like count in place, so later
     * dialogs see the new value.
     */
    private var anchorInfo: AnchorInfoData? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Must run before any synthetic view reference below, because those views exist only after
        // inflation.
        LayoutInflater.from(context).inflate(R.layout.bt, this, true)

        // Adds the status bar height to the top padding so the header content sits below the
        // status bar.
        cpHeadRootView.setPadding(cpHeadRootView.paddingLeft, cpHeadRootView.paddingTop + ScreenUtils.getStatusBarHeight(context),
                cpHeadRootView.paddingRight, cpHeadRootView.paddingBottom)
        initClickListeners()

        // The pool starts empty and fills only as floating labels finish animating; 10 is just an
        // initial capacity.
        zanViewPool = Collections.synchronizedList(ArrayList<ZanAnimViewLayout>(10))
        collapseOffset = DimenUtils.resToPixelSize(R.dimen.cd) + ImmersiveHelper.statusBarHeight
    }

    private fun initClickListeners() {
        // Only a FragmentWrapperActivity host gets the bus subscription; with any other context,
        // like events never update this header.
        val activity = context as? FragmentWrapperActivity
        activity?.let {
            // Disposed on the activity's DESTROY event and delivered on the main thread, because
            // the handler touches views.
            RxBus.getDefault().toObservable(PageInfo::class.java)
                    .compose(it.bindUntilEvent<PageInfo>(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { pageInfo ->
                        // only react to events posted for the hosting activity
                        if (pageInfo.contextString == it.toString()) {
                            incrementLikeCount(pageInfo.position)
                        }
                    }
        }

        (bottomBar.fansContainer)
                .setThrottledClickListener(View.OnClickListener {
                    // The fans and follow entries both open MyFollowFansActivity for the shown
                    // user and differ only in the fourth argument (1 here, 0 below).
                    anchorInfo?.let {
                        MyFollowFansActivity.start(context, it.user_id, it.user_icon, 1, "cp")
                        BossReporter.reportAnchorClick("anchorPage", "Fans")
                    }
                })
        (bottomBar.followContainer)
                .setThrottledClickListener(View.OnClickListener {
                    anchorInfo?.let {
                        MyFollowFansActivity.start(context, it.user_id, it.user_icon, 0, "cp")
                        BossReporter.reportAnchorClick("anchorPage", "Follow")
                    }
                })
        (bottomBar.zanContainer)
                .setThrottledClickListener(View.OnClickListener {
                    anchorInfo?.let {
                        // Passes the current like count string, which incrementLikeCount may
                        // already have raised.
                        ZanDialog.show(context, it.user_name, it.anchor_like_num)
                        BossReporter.reportAnchorClick("anchorPage", "getPraise")
                    }
                })
        (bottomBar.rankingContainer)
                .setThrottledClickListener(View.OnClickListener {
                    RankingActivity.start(context, 1)
                    BossReporter.reportAnchorClick("anchorPage", "rank")
                })


        (userIcon)
                .setThrottledClickListener(View.OnClickListener {
                    // The preview opens only when an icon URL exists, wrapped as a one-element
                    // image list.
                    anchorInfo?.user_icon?.let {
                        UserImgPreviewActivity.start(context, arrayListOf(
                                OriginalImage().apply {
                                    netUrl = it
                                }
                        ))
                        BossReportBuilder("dop_anchor_click")
                                .put("userId", anchorInfo?.user_id)
                                .put("fromPage", "anchorPage")
                                .put("subType", "bigPicclick")
                                .send()
                    }

                })

        (editUserInfo)
                .setThrottledClickListener(View.OnClickListener {
                    EditUserInfoActivity.start(context)
                })
    }

    fun setData(data: AnchorInfoData) {
        // Shows the switcher's second child when the displayed user is the logged-in user,
        // otherwise the first.
        if (data.user_id == LoginManager.getUserId()) {
            editSwitcher.displayedChild = 1
        } else {
            editSwitcher.displayedChild = 0
        }

        anchorInfo = data

        setUserName(data.user_name)
        setUserIcon(data.user_icon)

        // The signature is hidden when it is null or empty, and visibility is written only when it
        // actually changes.
        if (data.sign.isNullOrEmpty()) {
            headCpSign.apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        } else {
            headCpSign.apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
            headCpSign.text = data.sign
        }

        anchorLabelView.setUserLabel(data.label_list)

        headListenBtn.data = data
        // No listen button is shown for your own profile or for virtual users.
        headListenBtn.visibility = if (LoginManager.isCurrentUser(data.user_id) || data.is_virtual_user) TextView.GONE else TextView.VISIBLE
        bottomBar.setFollowValue(data.anchor_listen_num)
        bottomBar.setFansValue(data.anchor_followers)
        bottomBar.setRankValue(data.anchor_rank_number)
        bottomBar.setLikeValue(data.anchor_like_num)
        // Reset to visible first, since an earlier "0" may have hidden it. Values other than "0",
        // "1" and "2" keep whatever image was set before.
        cpSexImg.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        when (data.user_sex) {
            "0" -> cpSexImg.apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
            "1" -> cpSexImg.setImageResource(R.drawable.mh)
            "2" -> cpSexImg.setImageResource(R.drawable.jq)
        }
    }

    /**
     * Parses the stored count and adds one, so "41" becomes "42". A non-numeric or null count
     * yields 1. With no anchorInfo nothing is stored and the bar shows "0".
     */
    private fun incrementLikeCount(position: Int) {
        var count = 0

        anchorInfo?.apply {
            try {
                count = anchor_like_num?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        count++
        anchorInfo?.anchor_like_num = count.toString()

        bottomBar.setLikeValue(anchorInfo?.anchor_like_num ?: "0")

        showZanFloat(position)
    }

    /**
     * Fades the label to transparent while moving it up 150px over 500ms. The visibility check
     * stops a view from being pooled twice, since hideZanView sets GONE.
     */
    private fun showZanFloat(position: Int) {
        ViewCompat.animate(obtainZanView("+" + position.toString()))
                .alpha(0f)
                .translationY(-150f)
                .setDuration(500)
                .setUpdateListener(ViewPropertyAnimatorUpdateListener { view ->
                    if (view.alpha < 0.02f && view.visibility == View.VISIBLE) {
                        hideZanView(view as ZanAnimViewLayout)
                    }
                })
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
    }

    fun setUserIcon(url: String) {
        userIcon.setUrl(url, ImageType.SMALL_IMAGE, R.drawable.nr)
    }

    fun setUserName(text: String) {
        headUserName.text = text
    }

    /**
     * Cached float positions in parent pixels, where 0 means "not computed yet". A result of
     * exactly 0 is therefore recomputed on every call.
     */
    private var cachedBottomViewX = 0
    private var cachedBottomViewY = 0

    /**
     * Reuses the oldest pooled view, which is still a child, by restoring alpha and visibility.
     * New views are added as children, so the pool only grows with concurrent floats.
     */
    private fun obtainZanView(text: String): ZanAnimViewLayout {
        if (zanViewPool.size > 0) {
            val view = zanViewPool.removeAt(0)
            view.setText(text)
            view.alpha = 0.9f
            view.visibility = View.VISIBLE
            bindZanView(view, text)
            return view
        }
        val view = ZanAnimViewLayout(context)
        view.setText(text)
        addView(view)
        bindZanView(view, text)
        return view
    }

    /**
     * translationY is reset because the previous run left it at -150. Top and left margins place
     * the label at the cached point.
     */
    private fun bindZanView(view: ZanAnimViewLayout, text: String) {
        val x = getZanX()
        val y = getZanY()
        view.translationY = 0f
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(x, y, 0, 0)

        view.layoutParams = lp
        view.setTag(R.id.l8, "is_anim_view")
    }

    /**
     * The x position is the like container's left plus the like count's width, minus 5dp. For
     * example, left 300, width 40 and 5dp = 10px gives 330.
     */
    private fun getZanX(): Int {
        if (0 == cachedBottomViewX) {
            val location = IntArray(2)
            bottomBar.zanCount.getLocationInWindow(location)
            cachedBottomViewX = bottomBar.zanContainer.left + bottomBar.zanCount.width - DimenUtils.dpToPixelSize(5)
        }
        return cachedBottomViewX
    }

    /**
     * The y position is the bottom bar's vertical middle relative to this view, minus 5dp. For
     * example, bar top 200, container top 100, bar height 60 and 5dp = 10px gives 320.
     */
    private fun getZanY(): Int {
        if (0 == cachedBottomViewY) {
            val location = IntArray(2)
            bottomBar.zanCount.getLocationInWindow(location)
            cachedBottomViewY = bottomBar.top + cpHeaderContainer.top + bottomBar.height / 2 - DimenUtils.dpToPixelSize(5)
        }
        return cachedBottomViewY
    }

    /**
     * Stops the animation, hides the view and returns it to the pool. It stays attached, so
     * obtainZanView only needs to reposition it.
     */
    private fun hideZanView(view: ZanAnimViewLayout) {
        view.clearAnimation()
        view.visibility = View.GONE
        zanViewPool.add(view)
    }

    /**
     * Holds idle floating labels. It is assigned in the constructor, and views leave it through
     * obtainZanView and return through hideZanView.
     */
    private val zanViewPool: MutableList<ZanAnimViewLayout>

    /**
     * Alpha equals 1 - scrollY / (height - collapseOffset). With a height of 600 and an offset of
     * 200, a scroll of 200 gives 0.5 and a scroll of 400 gives 0. The result is not clamped.
     */
    fun updateAlphaForScroll(scrollY: Int) {
        val expectedAlpha = 1 - (scrollY.toFloat()) / (height.toFloat() - collapseOffset.toFloat())
        alpha = expectedAlpha
    }
}
