/*
 * Shows a centered two-button dialog whose title and button labels come from its arguments bundle,
 * and reports clicks and dismissal to an optional ButtonListener. The companion show builds the
 * fragment, fills the bundle and sets the listener, then shows it through the base class. The init
 * block fixes the width to 260 dp and leaves the height at the window default.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

open class CommonCenterDialog : BaseDialogFragment() {

    private var listener: ButtonListener? = null

    fun setListener(listener: ButtonListener?) {
        this.listener = listener
    }

    fun getListener(): ButtonListener? {
        return this.listener
    }

    /**
     * Left and right clicks pass this dialog to the listener. Neither click dismisses the dialog
     * by itself, so the listener must do it.
     */
    interface ButtonListener {
        abstract fun onDismissed()
        abstract fun onLeftClick(customDialog: CommonCenterDialog)
        abstract fun onRightClick(customDialog: CommonCenterDialog)
    }

    init {
       setSize(DimenUtils.dpToPixelSize(260), 0)
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {

        // Arguments are read without a null check, so the fragment must be created with a bundle
        // holding these keys, as the companion show does.
        val title = arguments.getString("title")
        viewHolder.setText(R.id.am, title)

        val leftStr = arguments.getString("leftStr")
        viewHolder.setText(R.id.hi, leftStr)

        val rightStr = arguments.getString("rightStr")
        viewHolder.setText(R.id.ks, rightStr)

        viewHolder.setOnClick(R.id.hi, View.OnClickListener {
            getListener()?.onLeftClick(this)
        })

        viewHolder.setOnClick(R.id.ks, View.OnClickListener {
            getListener()?.onRightClick(this)
        })

    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is told before the base handling, on every dismissal, whether it came from
        // a button handler, a cancel or dismiss().
        listener?.onDismissed()
        super.onDismiss(dialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.c1
    }

    override fun getDialogTag(): String {
        return "CommonCenterDialog"
    }

    companion object {
        /**
         * Returns nothing, so a failed show, such as one from a non-Activity context, is silent to
         * the caller.
         */
        fun show(context: Context, title: String, leftStr: String, rightStr: String, listener: ButtonListener?) {
            val buttonListener = CommonCenterDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("leftStr", leftStr)
            bundle.putString("rightStr", rightStr)

            // The listener lives only in this instance's field and not in the bundle, so a
            // fragment recreated from saved state has none and its clicks do nothing.
            buttonListener.setListener(listener)
            buttonListener.arguments = bundle

            buttonListener.show(context)
        }
    }

}
