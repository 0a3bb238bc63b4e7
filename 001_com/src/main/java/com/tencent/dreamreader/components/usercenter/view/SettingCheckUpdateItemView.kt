/*
 * Settings row for checking app updates. Creating the row subscribes to two RxBus streams tied to
 * the host activity's lifetime. It registers its red-dot image with VisibilityManager under the
 * version-update key. A tap starts a manual update check and sends a report. Update-flag events
 * show or hide the tips text. Download-progress events rewrite that same text from a state code,
 * and both streams are handled on the main thread.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.VersionUpdate.UpdateManager
import com.tencent.dreamreader.components.VersionUpdate.event.DownloadProgress
import com.tencent.dreamreader.components.VersionUpdate.event.VersionUpdateFlag
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.modules.update.VersionUpdateModule
import com.tencent.dreamreader.modules.update.VisibilityManager
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent

import rx.android.schedulers.AndroidSchedulers

class SettingCheckUpdateItemView @JvmOverloads constructor(
        context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributes, defStyleAttr) {

    /**
     * The context must be a BaseActivity, because observeUpdateEvents and the click handler cast
     * it and the cast throws for any other context.
     */
    init {
        // Inflating must come first, since every findViewById below and in the event handlers
        // reads views from this layout.
        View.inflate(context, R.layout.e7, this)
        observeUpdateEvents()
        VisibilityManager.getInstance().attachView(VersionUpdateModule.KEY_VERSION_UPDATE, findViewById<ImageView>(ResourceIds.Id.updateRedDotView))
        findViewById<RelativeLayout>(ResourceIds.Id.root).setOnClickListener {
            UpdateManager.checkUpdate(context as Activity, UpdateManager.getTypeManual())
            BossReporter.reportSettingItem(BossClickEvent.TypeEnum.SETTING_CHECK_UPDATE)
        }
    }

    private fun observeUpdateEvents() {
        // Both subscriptions compose bindUntilEvent(DESTROY), so they stop delivering once the
        // activity reaches DESTROY.
        val activity = context as BaseActivity
        RxBus.getDefault().toObservable(VersionUpdateFlag::class.java)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ActivityBoundAction<VersionUpdateFlag>(activity) {
                    override fun handleResult(result: VersionUpdateFlag) {
                        findViewById<TextView>(ResourceIds.Id.updateTips).visibility = if (result.enabled) View.VISIBLE else View.GONE
                    }
                })
        RxBus.getDefault().toObservable(DownloadProgress::class.java)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ActivityBoundAction<DownloadProgress>(activity) {
                    override fun handleResult(result: DownloadProgress) {
                        val textView = findViewById<TextView>(ResourceIds.Id.updateTips)
                        // download state codes sent with the progress event
                        when (result.taskId) {
                            769 -> textView.text = "更新"
                            770 -> textView.text = "继续"
                            772 -> textView.text = "安装"
                            774 -> textView.text = result.progressText
                            776 -> textView.text = "重试"
                        }
                    }
                })
    }
}
