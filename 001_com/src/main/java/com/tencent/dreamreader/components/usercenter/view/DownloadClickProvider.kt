/*
 * Supplies click listeners that report a download entry click and then open MyDownloadActivity
 * with the context given at construction.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.view.View
import com.tencent.dreamreader.components.audiodownload.AudioDownloadReportHelper
import com.tencent.dreamreader.components.audiodownload.MyDownloadActivity

/**
 * 下载
 */
internal class DownloadClickProvider(val context: Context) : Function0<View.OnClickListener> {
    /**
     * Each invoke builds a new listener object, and that listener sends the report before starting
     * the activity.
     */
    override fun invoke(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                AudioDownloadReportHelper.getInstance().reportDownloadEntranceClick()
                MyDownloadActivity.start(context)
            }
        }
    }
}
