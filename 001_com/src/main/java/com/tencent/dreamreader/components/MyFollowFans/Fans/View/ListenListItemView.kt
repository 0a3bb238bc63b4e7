/*
 * Renders one follower row. The constructor inflates a layout into this frame, then setData fills
 * the description, avatar, name and follow button from a FansItem and attaches click handlers.
 * Tapping the avatar or the name opens that user's home page and reports a click, while the follow
 * button gets a listener that reports follow changes. Child views are looked up by id on each
 * call, so they rely on the layout inflated in init.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.ListItem.DataSetter
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.MyFollowFans.Fans.Model.FansItem
import com.tencent.dreamreader.modules.image.AsyncImageBorderView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.report.boss.BossReporter

class ListenListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DataSetter<FansItem> {

    private var currentItem: FansItem? = null

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.cr, this, true)
    }

    override fun setData(item: FansItem) {
        currentItem = item
        setDesc(item.show_text)
        setUserIcon(item.user_icon)
        setName(item.user_name)
        // The relation status string is parsed to an int for the button. A non-numeric value such
        // as "abc" prints the exception, and the button gets 0 instead.
        findViewById<BaseListenButton>(ResourceIds.ViewIds.listenBtn).setData(item.user_id,if (item.relation_status != null) {
            try {
                item.relation_status.toInt()
            } catch (e:Exception) {
                e.printStackTrace()
                0
            }
        }else{
            0
        })
        bindListeners(item)
    }

    /**
     * Runs on every setData call and replaces earlier listeners, so a reused row opens the newly
     * bound user rather than the previous one.
     */
    private fun bindListeners(item: FansItem) {
        findViewById<AsyncImageBorderView>(ResourceIds.ViewIds.userIcon)
                .setOnClickListener(CpHomePageClickListener(item))
        findViewById<TextView>(ResourceIds.ViewIds.name)
                .setOnClickListener(CpHomePageClickListener(item))
        findViewById<BaseListenButton>(ResourceIds.ViewIds.listenBtn)
                .listenCallback = ListenBtnListener()
    }


    /**
     * Captures the item at bind time and passes its relation status string unparsed to the home
     * page.
     */
    private inner class CpHomePageClickListener(private val fansItem: FansItem) : View.OnClickListener {
        override fun onClick(view: View?) {
            CpHomePageActivity.open(context,fansItem.user_id, fansItem.user_name, fansItem.user_icon, fansItem.relation_status)
            BossReporter.reportItemClick(null, null, "anchorFansPage")
        }
    }

    private fun setDesc(desc: String) {
        findViewById<TextView>(ResourceIds.ViewIds.desc).text = desc
    }

    private fun setUserIcon(url: String) {
        // Loads the avatar as a small image, with a drawable resource as the fallback.
        findViewById<AsyncImageBorderView>(ResourceIds.ViewIds.userIcon).setUrl(url, ImageType.SMALL_IMAGE, R.drawable.nr)
    }

    private fun setName(name: String) {
        findViewById<TextView>(ResourceIds.ViewIds.name).text = name
    }
}
