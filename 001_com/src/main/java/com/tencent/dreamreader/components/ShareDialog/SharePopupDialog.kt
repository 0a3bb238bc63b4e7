/*
 * A bottom-anchored, full-screen dialog that hosts the share menu. Tapping the outer container or
 * the cancel button cancels it. After construction, callers can append views to the top and bottom
 * containers, hide the divider and the bottom area, or embed a PosterView that loads and renders a
 * ShareData.
 */
package com.tencent.dreamreader.components.ShareDialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Share.shareposter.PosterGenerateListener
import com.tencent.dreamreader.components.Share.shareposter.PosterView
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.platform.ScreenUtils

/**
 * 显示分享菜单的popup
 */
class SharePopupDialog(private val mContext: Context,theme:Int): Dialog(mContext,theme) {

    init {
        setContentView(R.layout.gc)
        bindClickListeners()
        configureWindow()
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.shareContainer).setOnClickListener { cancel() }
        findViewById<TextViewHolder>(R.id.cancel_btn).setOnClickListener { cancel() }
    }

    private fun configureWindow() {
        // If the dialog has no window, the layout step is skipped.
        with(window ?: return) {
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.x = 0
            layoutParams.y = -ScreenUtils.getScreenHeight(Application.getInstance())
            layoutParams.gravity = Gravity.BOTTOM
            // The changed attributes are passed here so they apply to the window.
            onWindowAttributesChanged(layoutParams)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    fun addTopView(view: View?) {
        // Nothing happens if the container is missing or the view is null; repeated calls append
        // views in call order.
        if (findViewById<LinearLayout>(R.id.containerTop) != null && view != null) {
            findViewById<LinearLayout>(R.id.containerTop).addView(view)
        }
    }

    fun addBottomView(view: View?) {
        if (findViewById<LinearLayout>(R.id.containerBottom) != null && view != null) findViewById<LinearLayout>(R.id.containerBottom).addView(view)
    }

    fun hideDividers() {
        findViewById<FrameLayout>(R.id.divider).run {
            if (visibility != View.GONE) visibility = View.GONE
        }
        // This also hides anything added through addBottomView.
        findViewById<LinearLayout>(R.id.containerBottom).run {
            if (visibility != View.GONE) visibility = View.GONE
        }
    }

    fun showPoster(mShareData: ShareData, listener: PosterGenerateListener) {
        // Each call adds another PosterView. The listener is attached before requestData so that
        // it receives the generation result.
        val posterView = PosterView(mContext)
        findViewById<FrameLayout>(R.id.postContainter).addView(posterView)
        posterView.setOnPosterGenerateListener(listener)
        posterView.requestData(mShareData)
        posterView.setOnClickListener(EmptyClickListener)
    }

    // 消费海报上的点击，避免点击穿透到外层容器导致弹窗关闭
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
