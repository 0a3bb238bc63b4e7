/*
 * Renders one like-message row from a MessageItem: setData fills the date, target title, liker
 * avatar, target picture and liker name, then attaches click handlers. Each setter looks its child
 * view up by id on every call, so the inflated layout must contain all of those ids. Tapping the
 * avatar or the name opens the liker's home page and reports a click for the message page.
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
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageItem
import com.tencent.dreamreader.components.home.listitem.ListItemLayouter
import com.tencent.dreamreader.modules.image.AsyncImageBorderView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.report.boss.BossReporter

/**
 * Description: 点赞列表item
 */
class LikeListItemView : FrameLayout, MessageItemView<MessageItem> {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Kotlin runs this block inside each of the three secondary constructors after the super call,
     * so every construction path inflates the layout before setData can look up children.
     */
    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        // Attaching to this FrameLayout makes the layout's views its children, which is what lets
        // findViewById on this view resolve them.
        LayoutInflater.from(context).inflate(R.layout.er, this, true)
    }

    override fun setData(item: MessageItem) {
        setDate(item.create_time)
        setText(item.target_name)

        setUserIcon(item.from_avatar)
        setPic(item.target_icon)
        setName(item.from_username)

        bindClickListeners(item)
    }

    /**
     * setOnClickListener replaces any earlier listener, so when a row is rebound the handlers
     * carry the new item rather than the previous one.
     */
    private fun bindClickListeners(item: MessageItem) {
        //图标点击
        findViewById<AsyncImageBorderView>(ResourceIds.ViewIds.userIcon).setOnClickListener( LikeItemClickListener(item))
        //用户名点击
        findViewById<TextView>(ResourceIds.ViewIds.name).setOnClickListener (LikeItemClickListener(item))
    }

    private fun setDate(time: String) {
        findViewById<TextView>(ResourceIds.ViewIds.date).run {
            text = RelativeTimeFormatter.formatPublishTime(time)
        }
    }

    private fun setText(title: String?) {
        findViewById<TextView>(ResourceIds.ViewIds.title).run {
            text = title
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

    private fun setPic(url: String?) {
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.pic).run {
            // The target picture falls back to the shared list placeholder bitmap, while the
            // avatar falls back to the nr drawable.
            setUrl(url, ImageType.SMALL_IMAGE, ListItemLayouter.CONFIG.layouter.getPlaceholderBitmap())
        }
    }

    private inner class LikeItemClickListener(private var item: MessageItem) : OnClickListener  {
        override fun onClick(v: View?) {
            //点赞消息中如果点击了用户名或头像，则跳转到用户信息中心
            CpHomePageActivity.open(context, item.from, item.from_username, item.from_avatar, item.relation_status)
            //保存打点数据
            BossReporter.reportItemClick(null, null, "myMsgPage")
        }
    }

}
