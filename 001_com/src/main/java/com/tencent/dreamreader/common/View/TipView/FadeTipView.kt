/*
 * Keeps a tip view in step with an anchor view and takes it away, with an optional fade. As a
 * pre-draw listener, onPreDraw passes the anchor and tip to the subclass's updateTip before each
 * frame while the anchor is visible, and calls dismiss once it is not. dismiss does nothing unless
 * shown is true. It unregisters the listener when shouldFade allows, then either runs a 150 ms
 * alpha animation from 1 to 0 that hides and detaches the tip at 0, or detaches the tip at once.
 */
package com.tencent.dreamreader.common.View.TipView

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.tencent.dreamreader.extension.runOnWorker

abstract class FadeTipView : ViewTreeObserver.OnPreDrawListener {
    private lateinit var tipView:View
    private var anchorView:View? = null
    private var shown:Boolean = false
    /**
     * Built lazily, so the animator is created on first use; each update posts the new alpha to
     * the tip view's message queue rather than setting it directly.
     */
    private val fadeInAnim by lazy {
        val anim = ValueAnimator.ofFloat(0f, 1f).setDuration(150)
        anim.addUpdateListener {
            tipView.post {
                tipView.alpha = it.animatedValue as Float
            }
        }
        anim
    }
    private val fadeOutAnim by lazy {
        val anim = ValueAnimator.ofFloat(1f, 0f).setDuration(150)
        anim.addUpdateListener {
            runOnWorker {
                tipView.alpha = it.animatedValue as Float
                // Once fully transparent, hide the tip and detach it from its parent.
                if (it.animatedValue == 0f) {
                    if (tipView.visibility != View.GONE)
                        tipView.visibility = View.GONE
                    try {
                        (tipView.parent as? ViewGroup)?.removeView(tipView)
                    } catch (e:Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        anim
    }

    /**
     * Returning false leaves the pre-draw listener registered after dismiss, because removal is
     * only attempted when this is true.
     */
    open fun shouldFade():Boolean = true

    /**
     * When true, dismiss fades the tip out before detaching it; when false, the tip is detached
     * with no animation.
     */
    open fun shouldRemoveOnHide():Boolean = true

    fun dismiss() {
        // The flag is cleared before the tip is taken away, so a second call, such as one from
        // onPreDraw, returns here.
        if (!shown)
            return
        removePreDrawListener()
        shown = false
        if (shouldRemoveOnHide()) {
            fadeOutAnim.start()
        } else {
            tipView.let {
                try {
                    (it.parent as? ViewGroup)?.removeView(it)
                } catch (e:Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun removePreDrawListener() {
        if (shouldFade()) {
            // A ViewTreeObserver that is no longer alive throws when used, so removal is only
            // attempted on a live one.
            if (anchorView?.viewTreeObserver?.isAlive == true) {
                anchorView?.viewTreeObserver?.removeOnPreDrawListener(this)
            }
        }
    }

    // Keep the tip in step with the anchor while it is visible, otherwise dismiss it.
    override fun onPreDraw(): Boolean {
        if (anchorView?.visibility == View.VISIBLE) {
            anchorView?.let { updateTip(it, tipView) }
        } else {
            dismiss()
        }
        return true
    }

    /**
     * Receives the non-null anchor before each frame it is visible; implementations position or
     * restyle the tip against it.
     */
    abstract fun updateTip(anchor:View, tip:View)
}
