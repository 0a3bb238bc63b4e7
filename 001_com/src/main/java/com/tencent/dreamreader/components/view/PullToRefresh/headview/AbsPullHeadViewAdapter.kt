/*
 * Gives every PullHeader callback a default body, so a header view built on ViewGroup need only
 * override the calls it uses. Every setter and animation hook here does nothing, and the type
 * parameter T is not used in this class; subclasses use it to name the type of their loading view.
 */
package com.tencent.dreamreader.components.view.PullToRefresh.headview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.tencent.news.pullrefreshrecyclerview.api.PullHeader

/**
 * 自定义RecyclerView下拉刷新view的基类
 */
abstract class AbsPullHeadViewAdapter<T : View> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), PullHeader {
    private val mTag = "AbsPullHeadViewAdapter"

    override fun getPrimaryHeight(): Int {
        // The subclasses in this document do not override this, so startBounceBack measures the
        // rebound distance down to a height of 0.
        return 0
    }

    override fun setPrimaryHeight(height: Int) {
    }

    override fun setIsJustStopEggAnimation(stopEggAnimation: Boolean) {
    }

    override fun setExtraUpdateHeight(height: Int) {
    }

    override fun setIsSupportAdGif(isSupportAdGif: Boolean) {
    }

    override fun setIsChannelSupportFlower(canShow: Boolean) {
    }

    override fun setHeaderHeight(height: Int) {
    }

    override fun setIsStopAnimation(isStopAnimation: Boolean) {
    }

    override fun setHeaderBgColor(color: Int) {
    }

    override fun setIsNeedShadow(needShadow: Boolean) {
    }

    override fun setEnableFlower(enableFlower: Boolean) {
    }

    private val mContext = context

    override fun onRelease() {
    }

    override fun isRefreshing(): Boolean {
        // The subclass computes its own answer from the header height and ignores this result.
        return true
    }

    override fun startScrollTo(i: Int, z: Boolean) {
    }

    override fun animateToHeight(targetHeight: Int, animate: Boolean) {
    }

    override fun setTimeTag(title: String?) {
    }

    override fun showFlower() {
    }

    override fun hideFlower() {
    }

    override fun startEggAnimation() {
    }

    override fun stopEggAnimation() {
    }

    override fun resetHeader() {
    }
}
