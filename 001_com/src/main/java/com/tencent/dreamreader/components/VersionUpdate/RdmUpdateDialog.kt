/*
 * Shows a dimmed dialog of fixed size with two ways out. One button launches the separate app
 * whose package name is set in its click handler. If that app has no launch intent, the same
 * button shows a toast and opens an install page in the browser. The other button ends the whole
 * process. bindViews wires both buttons. UpdateManager's result handler opens this dialog through
 * show when UpdateChecker reports true.
 */
package com.tencent.dreamreader.components.VersionUpdate

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.news.utils.ContextUtils
import com.tencent.news.utils.view.DimenUtils

class RdmUpdateDialog : BaseDialogFragment() {

    companion object {
        fun show(context: Context): Unit {
            RdmUpdateDialog().show(context)
        }
    }

    /**
     * Sets the size to 280 by 180 dp in pixels and the dim to half strength, both before show is
     * called.
     */
    init {
        setSize(DimenUtils.dpToPixelSize(280), DimenUtils.dpToPixelSize(180))
        setDimAmount(0.5f)
        setCancelableOnShow(false)
    }

    /**
     * System.exit(0) stops the whole process, not just this dialog or its activity. The click
     * handler is a single shared object.
     */
    private object ExitClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            System.exit(0)
        }
    }

    private val tag = "RdmUpdateDialog"
    private lateinit var openRdmButton: TextView
    private lateinit var byebyeButton: TextView

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        openRdmButton = viewHolder.findView<TextView>(R.id.m1)
        byebyeButton = viewHolder.findView<TextView>(R.id.m2)

        openRdmButton.setOnClickListener({
            try {
                val pm = ContextUtils.getAppContext().packageManager
                val packageName = "com.tencent.rdm"
                val intent = pm.getLaunchIntentForPackage(packageName)
                // A missing launch intent is thrown as NameNotFoundException, so the not-installed
                // case and a failed lookup both end in the catch below.
                if(intent == null) {
                    throw PackageManager.NameNotFoundException(packageName)
                } else {
                    startActivity(intent)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // The toast asks the user to install RDM first. The browser is then opened on the
                // install page.
                TipsToast.getInstance().showTips("请先安装RDM")
                startActivity(Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://tools.example/install.html?from=bbs&type=opc&record=true")))
            }
        })
        byebyeButton.setOnClickListener(ExitClickListener)
    }

    override fun getLayoutId(): Int = R.layout.bz

    override fun getDialogTag(): String = tag

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
