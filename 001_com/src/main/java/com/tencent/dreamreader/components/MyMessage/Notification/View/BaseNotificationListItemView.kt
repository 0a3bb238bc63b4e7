/*
 * Shows one notification as a list row. setData fills the date, title and body text of the
 * inflated layout. When the item has a non-empty link, setData also sets a click handler that
 * opens the link through JumpUtil and sends a report event. Each bind replaces or clears that
 * handler, so the row's click behaviour always matches its latest item.
 */
package com.tencent.dreamreader.components.MyMessage.Notification.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.MyMessage.Notification.Model.NotificationItem
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.report.boss.BossReportBuilder

class BaseNotificationListItemView @JvmOverloads constructor(
        context: Context, 
        attrs: AttributeSet? = null, 
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), DataBindable<NotificationItem> {
    /**
     * Inflation runs in init, so the text views that setData looks up exist before any binding.
     */
    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.f4, this, true)
    }


    override fun setData(item: NotificationItem) {
        setDate(item.create_time)
        setTitle(item.target_name)
        setContent(item.text)

        // 如果link不为空， 则点击时跳转至link地址
        if (item.link?.isNotEmpty() == true){
            setOnClickListener {
                JumpUtil.jumpByUrl(context, item.link)
                BossReportBuilder("dop_message_action")
                    .withFromPage("myNoticePage")
                    .withSubType("linkClick")
                    .send()
            }
        } else {
            // Clearing matters when the view is reused: otherwise a row bound earlier to a linked
            // item would still open that old link.
            setOnClickListener(null)
        }
    }

    private fun setDate(time: String?) {
        // The raw create_time string goes through RelativeTimeFormatter.formatPublishTime before
        // it is shown.
        findViewById<TextView>(ResourceIds.ViewIds.date).text = RelativeTimeFormatter.formatPublishTime(time)
    }

    private fun setTitle(title: String?) {
        findViewById<TextView>(ResourceIds.ViewIds.title).text = title
    }

    private fun setContent(content: String?) {
        findViewById<TextView>(ResourceIds.ViewIds.content).text = content
    }
}
