/*
 * A dialog that tells how many likes someone has received. show() builds the message from the name
 * and count, stores it under the "tip" argument and displays a new instance. bindViews reads the
 * message back into view m9 and makes m_ dismiss the dialog. The background dims to 0.6.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder

class ZanDialog : BaseDialogFragment() {

    init {
        setDimAmount(0.6f)
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        setCancelableOnShow(true)
        // Depends on the "tip" argument that show() puts into the bundle before display.
        val tip: String = arguments.getString("tip")
        viewHolder.setText(R.id.m9, tip)
        viewHolder.setOnClick(R.id.m_, View.OnClickListener { dismiss() })
    }

    override fun getLayoutId(): Int {
        return R.layout.c3
    }

    override fun getDialogTag(): String {
        return "dialog_cp_zan"
    }

    companion object {
        fun show(context: Context, name: String, zanCount: String) {
            val zanDialog = ZanDialog()
            val bundle = Bundle()
            // For example, name "A" and count "12" give "A共获得12赞".
            bundle.putString("tip", String.format("%s共获得%s赞", name, zanCount))
            zanDialog.arguments = bundle
            zanDialog.show(context)
        }
    }
}
