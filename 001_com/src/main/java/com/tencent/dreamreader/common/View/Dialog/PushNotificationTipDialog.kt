/*
 * A fixed-width dialog with an image, a title and a subtitle, which are packed into the fragment
 * arguments by the companion show method and read back in bindViews. The single callback receives
 * 0 or 1 from the two buttons, or -1 when the dialog is closed any other way. Each button handler
 * clears notifyOnDismiss before calling dismiss, so the onDismiss that follows does not also
 * report -1.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.utils.view.DimenUtils

class PushNotificationTipDialog: BaseDialogFragment() {
    companion object {
        /**
         * Title and subtitle must be real strings because bindViews reads them back with a
         * non-null assertion.
         */
        fun show(context: Context, topImgUrl: String, title: String, subTitle: String, clickListener:(Int) -> Unit) {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("subTitle", subTitle)
            bundle.putString("topImgUrl", topImgUrl)

            val fragment = PushNotificationTipDialog()
            // The callback is kept in a field, not in the arguments bundle, so only this instance
            // holds it.
            fragment.dismissListener = clickListener
            fragment.arguments = bundle
            fragment.show(context)
        }
    }

    init {
        // The first size value is 265 dp converted to pixels for the current screen density.
        setSize(DimenUtils.dpToPixelSize(265), 0)
    }

    private var dismissListener:((Int) -> Unit)? = null
    /**
     * True until a button is tapped; it lets onDismiss tell a button close from any other close.
     */
    private var notifyOnDismiss = true

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        viewHolder.findView<AsyncImageView>(R.id.n7).setUrl(arguments!!.getString("topImgUrl"), ImageType.SMALL_IMAGE, null)
        viewHolder.setText(R.id.am, arguments!!.getString("title")!!)
        viewHolder.setText(R.id.n8, arguments!!.getString("subTitle")!!)
        viewHolder.setOnClick(R.id.hi, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared before dismiss, because dismiss leads into onDismiss, which would
                // otherwise report -1 as well.
                notifyOnDismiss = false
                dismissListener?.invoke(0)
                this@PushNotificationTipDialog.dismiss()
            }
        })
        viewHolder.setOnClick(R.id.ks, object : View.OnClickListener {
            override fun onClick(v: View?) {
                notifyOnDismiss = false
                dismissListener?.invoke(1)
                this@PushNotificationTipDialog.dismiss()
            }
        })
    }

    override fun onDismiss(di: DialogInterface?) {
        if (notifyOnDismiss) {
            dismissListener?.invoke(-1)
        }
        // The callback runs before the base class handles the dismissal.
        super.onDismiss(di)
    }

    override fun getLayoutId(): Int {
        return R.layout.c_
    }

    override fun getDialogTag(): String {
        return "PushNotificationTipDialog"
    }
}
