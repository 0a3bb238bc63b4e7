/*
 * Base FrameLayout for title bars. Its init inflates the layout a subclass names into a container
 * of fixed height, then may add a bottom divider, immersive padding and a debug text label.
 * Because all of this runs in the base init, the overridden getLayoutResId, contentHeight,
 * dividerLineColor, shouldAddDivider and isImmersive are called before the subclass's own
 * properties and init blocks run. Subclasses then configure the inflated children in their own
 * init.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.debug.DebugImpl
import com.tencent.immersive.ImmersiveHelper
import com.tencent.news.utils.DebugUtils

abstract class AbsImmersiveTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    protected val mContext: Context
    /**
     * The lazy delegate creates the divider TextView only on first access. If shouldAddDivider
     * returns false, hideDivider still creates one, but it never gets added to the layout.
     */
    private val dividerDelegate = lazy { TextView(mContext) }
    protected val dividerView by dividerDelegate
    /**
     * Zero means no colour override; addDivider then falls back to a drawable background.
     */
    protected open val dividerLineColor = 0
    protected open val contentHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.fx)

    abstract fun getLayoutResId(): Int
    protected var mTitleContainer: ViewGroup

    init {
        this.mContext = context
        // Inflating with a null parent drops the root's XML layout params, so the explicit
        // MATCH_PARENT by contentHeight params passed to addView decide the size.
        mTitleContainer = LayoutInflater.from(mContext).inflate(getLayoutResId(), null) as ViewGroup
        addView(mTitleContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight))
        if (shouldAddDivider()) {
            addDivider()
        }
        // Padding is applied only when all three hold: the bar allows it, the context implements
        // the config provider, and that provider reports support.
        if (isImmersive() && mContext is ImmersiveHelper.ImmersiveConfigProvider && mContext.isSupportTitleBarImmersive()) {
            ImmersiveHelper.setViewPadding(this, mContext, 2)
        }
        if (DebugUtils.isDebugMode()) {
            addDebugLabel()
        }
    }

    protected open fun shouldAddDivider() = true

    /**
     * Whether the bar may take the immersive padding; read in init, so overrides must not depend
     * on subclass state.
     */
    open fun isImmersive(): Boolean = true

    fun hideDivider() {
        dividerView.visibility = View.GONE
    }

    private fun addDebugLabel() {
        val debugView = TextView(mContext)
        debugView.text = DebugImpl.instance.extraInfo
        debugView.textSize = 8f
        debugView.setTextColor(resources.getColor(R.color.d2))
        val debugLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        debugLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        debugView.layoutParams = debugLayoutParams
        addView(debugView)
    }

    private fun addDivider() {
        // The height is 2 raw pixels, not scaled by density; gravity BOTTOM puts it along the
        // bar's bottom edge.
        val dividerHeight = 2
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight)
        lp.gravity = Gravity.BOTTOM
        if (dividerLineColor != 0) {
            dividerView.setBackgroundColor(dividerLineColor)
        } else {
            dividerView.setBackgroundResource(R.drawable.ba)
        }
        addView(dividerView, lp)
    }
}
