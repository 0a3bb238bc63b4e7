/*
 * Provides a base DialogFragment where each subclass supplies a layout, a tag and view binding,
 * and callers tune the window through chained setters before showing it. The setters only store
 * size, gravity, dim, animation, margin and cancelable. onStart applies them to the dialog window,
 * so they must be set before the dialog starts. show() needs an Activity context and adds the
 * fragment through that Activity's FragmentManager. The shown flag it sets gates dismiss, so a
 * second dismiss does nothing.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils

import java.lang.ref.WeakReference

abstract class BaseDialogFragment : DialogFragment() {

    private var bottomGravity: Boolean = false
    /**
     * Width and height of zero mean the window keeps its own value, because applyWindowParams
     * skips zeros.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var windowAnimations: Int = 0

    private var contextRef: WeakReference<Context>? = null
    /**
     * Set after a successful add, and also on recreation from saved state, so that dismiss still
     * acts on a restored dialog.
     */
    private var shown: Boolean = false
    var dimAmount: Float = 0.7f
    /**
     * -1 means no margin. Any other value is in dp and replaces the width with screen width minus
     * twice the margin.
     */
    private var horizontalMargin = -1
    private var cancelable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.es)
        // A fragment restored from saved state was already showing before recreation, so dismiss
        // must be allowed to reach the platform.
        if (savedInstanceState != null) {
            shown = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var targetInflater = inflater
        // The platform signature allows a null inflater. In that case one is built from the host
        // activity.
        if (null == targetInflater) {
            targetInflater = LayoutInflater.from(activity)
        }
        // Inflated without attaching to the container, because the DialogFragment places the
        // returned view in its dialog.
        val rootV = targetInflater.inflate(getLayoutId(), container, false)

        // The subclass's bindViews receives the root wrapped in ViewHolder, together with this
        // fragment, before the view is returned.
        val viewHolder: ViewHolder = ViewHolder.wrap(rootV)
        bindViews(viewHolder, this)

        return rootV
    }

    /**
     * Each setter returns this so calls chain, for example setSize(w, 0).setBottomGravity(true).
     */
    fun setDimAmount(dimAmount: Float): BaseDialogFragment {
        this.dimAmount = dimAmount

        return this
    }

    fun setWindowAnimation(windowAnimations: Int): BaseDialogFragment {
        this.windowAnimations = windowAnimations
        return this
    }

    /**
     * Subclasses drop the views they cached; the base holds none.
     */
    open fun clearCache() {
    }

    fun setBottomGravity(bottomGravity: Boolean): BaseDialogFragment {
        this.bottomGravity = bottomGravity
        return this
    }


    fun setSize(width: Int, height: Int): BaseDialogFragment {
        this.width = width
        this.height = height

        return this
    }

    fun setHorizontalMargin(margin: Int): BaseDialogFragment {
        horizontalMargin = margin
        return this
    }

    fun setCancelableOnShow(cancelableOnShow: Boolean): BaseDialogFragment {
        this.cancelable = cancelableOnShow
        return this
    }

    /**
     * The context is held weakly. Without an Activity there is no FragmentManager to add to, so
     * the method logs and returns false without showing.
     */
    fun show(context: Context): Boolean {
        contextRef = WeakReference(context)
        if (context is Activity) {
            val fm = context.fragmentManager
            return showInManager(fm)
        } else {
            LogUploader.logDebug("BaseDialogFragment", "is not activity context")
            return false
        }
    }

    private fun showInManager(manager: FragmentManager): Boolean {
        var tag = getDialogTag()
        // Falls back to a fixed tag when the subclass returns an empty one.
        if (TextUtils.isEmpty(tag)) {
            tag = "BaseDialogFragment"
        }
        try {
            val fm = manager.beginTransaction()
            fm.add(this, tag)
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state. executePendingTransactions performs it now, so any failure is caught here and
            // shown is set only after the add.
            fm.commitAllowingStateLoss()
            manager.executePendingTransactions()

            shown = true
        } catch (e: Exception) {
            TipsToast.getInstance().showDebugTips(e.toString())
            LogUploader.logError("BaseDialogFragment", "BaseDialogFragment show failure", e)
            return false
        }

        return true
    }

    override fun dismiss() {
        try {
            // Only the first dismiss after a show reaches super.dismiss. Exceptions from it are
            // printed and swallowed.
            if (shown) {
                shown = false
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, once the dialog window exists.
        applyWindowParams()
    }

    private fun applyWindowParams() {
        // The dialog or its window can be null, and then only cancelable is applied.
        val window = dialog?.window
        if (null != window) {
            val params = window.attributes
            params.dimAmount = dimAmount
            if (bottomGravity) {
                params.gravity = Gravity.BOTTOM
            }
            if (width != 0) {
                params.width = width
            }
            if (height != 0) {
                params.height = height
            }
            if (windowAnimations != 0) {
                window.setWindowAnimations(windowAnimations)
            }

            if (horizontalMargin != -1) {
                var parentWidth = ScreenUtils.getScreenWidth()
                var margin = DimenUtils.dpToPixelSize(horizontalMargin)
                // Example: with 16 dp on a 1080 px screen where 16 dp is 48 px, the width becomes
                // 1080 - 96 = 984 px, overriding any width from setSize.
                params.width = parentWidth - margin * 2
            }

            // Assigning the edited attributes back is what makes the window apply them.
            window.attributes = params
        }

        // Applied at start, so setCancelableOnShow takes effect only from the next start.
        setCancelable(cancelable)
    }

    abstract fun getDialogTag(): String

    abstract fun getLayoutId(): Int

    abstract fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment)
}
