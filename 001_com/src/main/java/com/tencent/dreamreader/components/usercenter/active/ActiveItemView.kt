/*
 * Shows one activity record as a rounded card. The card inflates its own layout once, at
 * construction. setData then fills the image, title, description and state label, and installs a
 * throttled click handler that reports the click and opens the record's url in the in-app browser.
 * Child views are looked up by id on every setData call, so a recycled card can be bound again.
 */
package com.tencent.dreamreader.components.usercenter.active

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.WebBrowser.WebBrowserActivity
import com.tencent.dreamreader.components.view.shapeview.RoundedLinearLayout
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * Desc：活动item
 */
class ActiveItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RoundedLinearLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.a3, this, true)
    }

    fun setData(info: ActiveInfo?) {
        if (info == null) {
            // A null record hides the card instead of clearing its fields.
            if(visibility!=View.GONE) visibility=View.GONE
            return
        }else{
            // Binding a record must show the card again, because a reused card keeps the GONE set
            // by an earlier null bind.
            if(visibility!=View.VISIBLE) visibility=View.VISIBLE
        }

        findViewById<RoundedAsyncImageView>(ResourceIds.Id.image).setUrl(info.img, ImageType.SMALL_IMAGE, R.drawable.ci)

        findViewById<TextView>(ResourceIds.Id.title).text = info.title
        findViewById<TextView>(ResourceIds.Id.desc).text = info.desc
        //state=1表示进行中，2表示倒计时，3表示已结束
        findViewById<TextView>(ResourceIds.Id.state).setTextColor(Color.parseColor(when(info.state){
            // Only state 3 gets this text color; every other state value shares the second color.
            3->"#808691"
            else->"#3A8CFF"
        }))
        if (info.state == 1) {
            findViewById<TextView>(ResourceIds.Id.state).text = "进行中"
        } else if (info.state == 2) {
            // The label joins the countdown prefix, last_day and the day suffix, e.g. last_day 5
            // puts "5" between them.
            findViewById<TextView>(ResourceIds.Id.state).text = "倒计时" + info.last_day + "天"
        } else {
            // Any state other than 1 or 2, including unexpected values, falls through to the ended
            // label.
            findViewById<TextView>(ResourceIds.Id.state).text = "已结束"
        }
        setThrottledClickListener(View.OnClickListener {
            // Without a url the click does nothing, and no report is sent.
            if (info.url.isNullOrEmpty()) {
                return@OnClickListener
            }

            BossReportBuilder("dop_creation_event")
                    .withFromPage("activitiesListPage")
                    .withSubType("activityClick")
                    .put2("activityTitle", info.title)
                    .put2("activityUrl", info.url)
                    .send()

            // The non-null assertion holds because the empty check above has already returned for
            // a null url.
            WebBrowserActivity.launch(this@ActiveItemView.context, info.url!!)
        })
    }
}
