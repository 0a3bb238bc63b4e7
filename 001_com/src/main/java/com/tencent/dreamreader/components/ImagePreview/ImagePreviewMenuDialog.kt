/*
 * Bottom dialog with three items: q3 and q4 pass their id to a callback and close the dialog,
 * while q5 only closes it. The Launcher stores the callback and the hideFirstItem flag on a new
 * instance before showing it. bindViews reads both when the views are bound, so they must be set
 * before show.
 */
package com.tencent.dreamreader.components.ImagePreview

import android.content.Context
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder

/**
 * 图片预览页点击菜单弹出的Dialog
 */
class ImagePreviewMenuDialog : BaseDialogFragment() {
    /**
     * Receives the id of the clicked item. It stays null if the dialog is created without the
     * Launcher, and then clicks just dismiss.
     */
    private var callback: ((Int) -> kotlin.Unit)? = null
    private var hideFirstItem = true

    init {
        setWindowAnimation(10)
        setBottomGravity(true)
        setCancelableOnShow(true)
        setDimAmount(0.5f)
    }

    companion object Launcher {
        fun show(context: Context, hideFirstItem: Boolean, clickCallback: (Int) -> Unit) {
            val dialog = ImagePreviewMenuDialog()
            dialog.callback = clickCallback
            dialog.hideFirstItem = hideFirstItem
            dialog.show(context)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.df
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        // Only hides q3; its click handler is still attached below.
        if (hideFirstItem) {
            val firstItem = viewHolder.findView<View>(R.id.q3)
            if (firstItem.visibility != View.GONE) {
                firstItem.visibility = View.GONE
            }
        }

        viewHolder.setOnClick(R.id.q3, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback runs before dismiss, so work it starts, such as opening the delete
                // confirmation, begins while this dialog is still showing.
                callback?.invoke(R.id.q3)
                dismiss()
            }
        })

        viewHolder.setOnClick(R.id.q4, object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback?.invoke(R.id.q4)
                dismiss()
            }
        })

        viewHolder.setOnClick(R.id.q5, object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDialogTag(): String {
        return "ImagePreviewMenuDialog"
    }
}
