/*
 * Header of a creator homepage: setData fills the name, avatar, follow button and the bottom bar's
 * product, fan and like counters from one AnchorInfoData, which incrementLikeCount later updates
 * in place. Each like also floats a small "+n" label up from the like button; labels come from a
 * pool, are placed above the button, fade out, and return to the pool when their animation ends.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.utils.DensityUtil
import kotlinx.android.synthetic.main.cp_homepage_header_view_layout.view.*
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections

class CpHompageHeaderView : FrameLayout {
    /**
     * Hidden label views waiting for reuse; they remain children of this layout while pooled.
     */
    private val zanViewPool: MutableList<ZanAnimViewLayout> = Collections.synchronizedList(ArrayList<ZanAnimViewLayout>(10))
    private val maxZanViews = 3
    private var anchorInfo: AnchorInfoData? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.cp_homepage_header_view_layout, this, true)
    }

    /**
     * Must run before incrementLikeCount, which reads and writes the stored anchorInfo; before
     * that, the like counter is shown as "0".
     */
    fun setData(data: AnchorInfoData) {
        anchorInfo = data

        setUserName(anchorInfo!!.user_name)
        setUserIcon(anchorInfo!!.user_icon)
        updateListenButton(anchorInfo!!.relation_status, anchorInfo!!.user_id)

        bottomBar.setProductValue(anchorInfo!!.anchor_product_num)
        bottomBar.setFansValue(anchorInfo!!.anchor_followers)
        bottomBar.setLikeValue(anchorInfo!!.anchor_like_num)
    }

    /**
     * The stored counter goes up by exactly one, so "41" becomes "42"; diff only sets the label
     * text, e.g. 3 shows "+3". A non-numeric counter makes toInt throw.
     */
    fun incrementLikeCount(diff: Int) {
        var likeNum = (anchorInfo?.anchor_like_num ?: "0").toInt()
        anchorInfo?.anchor_like_num = (++likeNum).toString()
        bottomBar.setLikeValue(anchorInfo?.anchor_like_num ?: "0")

        playZanAnimation(diff)
    }

    private fun playZanAnimation(curMaxId: Int) {
        ViewCompat.animate(obtainZanView("+$curMaxId"))
                .alpha(0F)
                .translationY(-150F)
                .setDuration(500)
                .setListener(ZanAnimListener(this))
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
    }

    /**
     * Like button's left edge in window coordinates plus half its measured width, e.g. 280 + 40/2
     * = 300.
     */
    private fun getZanViewCenter(): Int {
        val zanBtn = bottomBar.getZanView()
        val location = intArrayOf(0, 0)
        zanBtn.getLocationInWindow(location)
        return location[0] + zanBtn.measuredWidth / 2
    }

    private fun updateListenButton(status: Int, userId: String?) {
        listenBtn.visibility = if (LoginManager.isEmptyUserId(userId)) View.GONE else View.VISIBLE
        listenBtn.setData(userId ?: "", status)
    }

    private fun setUserIcon(iconUrl: String?) {
        userIcon.setUrl(iconUrl, ImageType.SMALL_IMAGE, R.drawable.uc_login_default_icon)
    }

    private fun setUserName(userName: String?) {
        name.text = userName
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    // 复用赞的动画View
    private fun obtainZanView(text: String): ZanAnimViewLayout {
        val anim: ZanAnimViewLayout
        // A pooled view ended faded out and hidden, so alpha and visibility are restored; a child
        // is added only when the pool is empty.
        if (zanViewPool.size > 0) {
            anim = zanViewPool.removeAt(0)
            anim.setText(text)
            anim.alpha = 0.9f
            anim.visibility = View.VISIBLE
            positionZanView(anim, text)
        } else {
            anim = ZanAnimViewLayout(context)
            anim.setText(text)
            addView(anim)
            positionZanView(anim, text)
        }
        return anim
    }

    // 设置赞动画View的位置
    private fun positionZanView(anim: ZanAnimViewLayout, text: String) {
        // A 20 dp square centred on the like button, bottom 5 px above this view's bottom: with
        // dip2px giving 40, centre 300 and height 200, margins are left 280, top 155.
        val animWidth = DensityUtil.dip2px(20)
        val animreLeft = getZanViewCenter() - animWidth / 2
        val animreRight = animreLeft + animWidth
        val animreBottom = measuredHeight - 5
        val animreTop = animreBottom - animWidth

        // A recycled view still carries the -150 translation from its last run.
        anim.translationY = 0F
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(animreLeft, animreTop, 0, 0)
        anim.layoutParams = lp
        anim.setTag(R.id.userIcon, "is_anim_view")
    }

    //回收赞动画View
    private fun recycleZanView(anim: ZanAnimViewLayout) {
        anim.clearAnimation()
        anim.visibility = View.GONE
        zanViewPool.add(anim)
    }

    /**
     * Weak reference, so a running animation does not keep the header reachable.
     */
    private class ZanAnimListener internal constructor(view: CpHompageHeaderView) : ViewPropertyAnimatorListener {
        private val view = WeakReference<CpHompageHeaderView>(view)

        override fun onAnimationCancel(target: View?) {

        }

        /**
         * Only a finished animation returns the view; cancel and start do nothing.
         */
        override fun onAnimationEnd(target: View?) {
            if (view.get() != null && target is ZanAnimViewLayout) {
                view.get()?.recycleZanView(target)
            }
        }

        override fun onAnimationStart(target: View?) {

        }
    }

}
