/*
 * Shows an update prompt built from a NewVersion and reports each user choice to an
 * UpdateClickListener and as a report event. show puts the confirm label and the version into the
 * arguments bundle, keeps the listener in a field and reports the exposure. bindViews reads the
 * bundle back, fills in the texts and wires both buttons. onDismiss treats any dismissal not
 * started by a button as a "later" choice, so the flag must be cleared before a listener dismisses
 * the dialog.
 */
package com.tencent.dreamreader.components.VersionUpdate

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.view.DimenUtils

class UpdateDialog : BaseDialogFragment() {

    companion object {
        fun show(context: Context, confirmStr: String,  newVersion: NewVersion, clickListener: UpdateClickListener) {
            val updateDialog = UpdateDialog()
            val args = Bundle()
            args.putString("confirmStr", confirmStr)
            args.putSerializable("newVersion", newVersion)
            updateDialog.listener = clickListener
            updateDialog.arguments = args
            updateDialog.show(context)
            reportAction("updateNotificationExposure")
        }

        /**
         * Sends one "dop_message_action" report with the given subtype:
         * updateNotificationExposure, updateClick, updateLaterClick or updateBlankClick.
         */
        fun reportAction(subType: String) {
            BossReportBuilder("dop_message_action")
                .withSubType(subType)
                .send()
        }
    }

    interface UpdateClickListener {
        fun onUpdateClick(dialog: BaseDialogFragment)
        fun onLaterClick(dialog: BaseDialogFragment)
    }

    private var listener: UpdateClickListener? = null
    private var notifyOnBlankDismiss = true
    private lateinit var newVersion: NewVersion

    init {
        setSize(DimenUtils.dpToPixelSize(250), 0)
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {

        // The return inside let leaves bindViews. With no NewVersion in the arguments, the dialog
        // is dismissed and no text or clicks are bound.
        newVersion =  (arguments.getSerializable("newVersion") as? NewVersion) ?: let {
            dismiss()
            return
        }

        viewHolder.setText(R.id.n_, newVersion.title)
        viewHolder.setText(R.id.na, newVersion.message)
        val confirmText = arguments.getString("confirmStr")
        // Without a confirmStr, the button falls back to the spaced "update now" label.
        viewHolder.setText(R.id.nb, if (confirmText != null) confirmText else "立 即 更 新")

        viewHolder.setOnClick(R.id.nb, View.OnClickListener {
            // Cleared first because both UpdateManager listeners call dialog.dismiss(). Otherwise
            // onDismiss would also call onLaterClick and send a blank-click report.
            notifyOnBlankDismiss = false
            listener?.onUpdateClick(this)
            reportAction("updateClick")
        })
        viewHolder.setOnClick(R.id.nc, View.OnClickListener {
            notifyOnBlankDismiss = false
            listener?.onLaterClick(this)
            reportAction("updateLaterClick")
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.cb
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        if (notifyOnBlankDismiss) {
            listener?.onLaterClick(this)
            reportAction("updateBlankClick")
        }
        super.onDismiss(dialogInterface)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDialogTag(): String {
        return "UpdateDialog"
    }
}
