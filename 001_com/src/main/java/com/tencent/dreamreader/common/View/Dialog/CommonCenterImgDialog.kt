/*
 * A centered dialog that shows one fixed remote image and forwards taps on its two buttons to the
 * listener supplied through the companion show method. The dialog passes itself to that listener,
 * so the listener decides whether and when the dialog is dismissed.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.content.Context
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType

class CommonCenterImgDialog: CommonCenterDialog() {
    companion object {
        /**
         * A null listener is accepted; the dialog still shows, but button taps then do nothing.
         */
        fun show(context: Context, listener: CommonCenterDialog.ButtonListener?) {
            val dialog = CommonCenterImgDialog()
            dialog.setListener(listener)
            dialog.show(context)
        }
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        viewHolder.findView<AsyncImageView>(R.id.n7).setUrl("http://images.example/app/icon/Dialog/user_advice_bg.png", ImageType.SMALL_IMAGE, null)
        viewHolder.setOnClick(R.id.hi, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The safe call skips the tap when no listener was set.
                getListener()?.onLeftClick(this@CommonCenterImgDialog)
            }
        })
        viewHolder.setOnClick(R.id.ks, object : View.OnClickListener {
            override fun onClick(v: View?) {
                getListener()?.onRightClick(this@CommonCenterImgDialog)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.cc
    }

    override fun getDialogTag(): String {
        return "CommonCenterImgDialog"
    }
}
