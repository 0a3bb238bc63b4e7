/*
 * Renders one follow-message row: setData stores the item, fills the date, follower avatar and
 * name, converts relation_status to an int for the follow button, then wires click handlers and
 * the button callback. The avatar and the name both open the follower's home page and report a
 * click for the message page, and the follow button reports through its own success callbacks.
 * Child views are looked up by id on every bind, so the es layout must contain all of them.
 */
package com.tencent.dreamreader.components.MyMessage.Message.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageItem
import com.tencent.dreamreader.modules.image.AsyncImageBorderView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.report.boss.BossReporter

/**
 * Description: 关注相关列表数据
 */
class ListenListItemView : FrameLayout, MessageItemView<MessageItem> {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    //数据源
    private var item: MessageItem? = null

    /**
     * Runs inside every secondary constructor, so the layout is inflated before any setData call.
     */
    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.es, this, true)
    }

    override fun setData(item: MessageItem) {
        this.item = item

        with(item) {
            setDate(this.create_time)
            setUserIcon(from_avatar)
            setName(from_username)
        }

        //关注按钮设置数据
        val curStatus = item.relation_status?.let {
            // relation_status is a string: null gives 0, a parse failure such as "abc" prints the
            // stack trace and gives 0, and "1" gives 1, so the button always receives a number.
            try {
                Integer.parseInt(it)
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } ?: 0

        findViewById<BaseListenButton>(ResourceIds.ViewIds.listenBtn).setData(item.from, curStatus)

        bindClickListeners(item)
    }

    /**
     * Each bind installs fresh listeners and a fresh callback object, replacing those from any
     * earlier item so a recycled row acts on the current message.
     */
    private fun bindClickListeners(item: MessageItem) {
        //图标点击
        findViewById<AsyncImageBorderView>(ResourceIds.ViewIds.userIcon)
            .setOnClickListener(ListenItemClickListener(item))
        //用户名点击
        findViewById<TextView>(ResourceIds.ViewIds.name).setOnClickListener(ListenItemClickListener(item))
        //关注按钮点击
        findViewById<BaseListenButton>(ResourceIds.ViewIds.listenBtn).listenCallback = object : AbsListenBtn.ListenCallback{
            override fun onListenSuccess(anchorInfoData: AnchorInfoData) {
                BossReporter.reportFocusCancel("myMsgPage")
            }

            override fun onCancelSuccess(anchorInfoData: AnchorInfoData) {
                BossReporter.reportFocusCancel("myMsgPage")
            }
        }
    }

    private fun setDate(time: String) {
        findViewById<TextView>(ResourceIds.ViewIds.date).run {
            text = RelativeTimeFormatter.formatPublishTime(time)
        }
    }

    private fun setUserIcon(url: String?) {
        findViewById<AsyncImageBorderView>(ResourceIds.ViewIds.userIcon).run {
            setUrl(url, ImageType.SMALL_IMAGE, R.drawable.nr)
        }
    }

    private fun setName(name: String?) {
        findViewById<TextView>(ResourceIds.ViewIds.name).run {
            text = name
        }
    }

    /**
     * Keeps the item it was created with, so the home page it opens matches the row's data at bind
     * time.
     */
    private inner class ListenItemClickListener(private var item: MessageItem) : OnClickListener  {
        override fun onClick(v: View?) {

            CpHomePageActivity.open(context, item.from, item.from_username, item.from_avatar, item.relation_status)

            //保存打点数据
            BossReporter.reportItemClick(null, null, "myMsgPage")

        }
    }

}
