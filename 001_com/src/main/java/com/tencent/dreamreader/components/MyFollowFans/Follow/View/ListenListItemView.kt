/*
 * Renders one row of the follow list. setData fills the description, name and avatar from a
 * FollowItem, turns its relation status string into an integer for the listen button, and then
 * binds the click handling. Tapping the avatar or the name opens the anchor's home page and sends
 * a click report; follow and cancel results from the listen button are reported through a separate
 * callback. All child views are looked up with findViewById on the layout inflated in init, so
 * setData relies on that inflation having run first.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.MyFollowFans.Follow.Model.FollowItem
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.modules.image.AsyncImageBorderView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.report.boss.BossReporter

/**
 * 我的关注列表项视图
 */
class ListenListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DataView<FollowItem> {

    private var followItem: FollowItem? = null

    init {
        // Inflation runs in init so the child views exist before any setData call, and
        // attachToRoot true places them directly under this FrameLayout.
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.cr, this, true)
    }

    /**
     * 设置数据
     */
    override fun setData(item: FollowItem) {
        followItem = item
        
        setDesc(item.show_text)
        setUserIcon(item.user_icon)
        setName(item.user_name)
        
        val btn = findViewById<BaseListenButton>(ViewIds.listenBtn)
        val relationStatus = item.relation_status
        // A null or non-numeric status falls back to 0. For example, "1" gives 1, while "abc"
        // prints a stack trace and gives 0.
        val status = if (relationStatus == null) 0 else try {
            Integer.parseInt(relationStatus)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        btn.setData(item.user_id, status)
        
        // Listeners are rebuilt on every setData so that a reused row opens the profile of the
        // item it shows now, not one bound earlier.
        bindClickListeners(item)
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners(item: FollowItem) {
        // The avatar and the name each get their own listener instance, and each captures the same
        // item.
        findViewById<AsyncImageBorderView>(ViewIds.userIcon).setThrottledClickListener(ItemClickListener(item))
        findViewById<TextView>(ViewIds.name).setThrottledClickListener(ItemClickListener(item))
        findViewById<BaseListenButton>(ViewIds.listenBtn).listenCallback = ListenButtonCallback()
    }

    /**
     * 设置描述
     */
    private fun setDesc(desc: String?) {
        findViewById<TextView>(ViewIds.desc).text = desc
    }

    /**
     * 设置用户头像
     */
    private fun setUserIcon(url: String?) {
        findViewById<AsyncImageBorderView>(ViewIds.userIcon).setUrl(url, ImageType.SMALL_IMAGE, R.drawable.nr)
    }

    /**
     * 设置名称
     */
    private fun setName(name: String?) {
        findViewById<TextView>(ViewIds.name).text = name
    }

    /**
     * 点击事件监听器
     */
    private inner class ItemClickListener(private val item: FollowItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The raw relation_status string is passed on unparsed, so the home page receives it
            // even when setData mapped it to 0.
            CpHomePageActivity.open(context, item.user_id, item.user_name, item.user_icon,
                item.relation_status)
            BossReporter.reportItemClick(null, null, "anchorFollowPage")
        }
    }
}

/**
 * 关注按钮回调
 */
private class ListenButtonCallback : AbsListenBtn.ListenCallback {
    /**
     * The callback keeps no reference to the row. It only sends reports under the fixed page name
     * "anchorFollowPage".
     */
    override fun onListenSuccess(data: AnchorInfoData) {
        BossReporter.reportFocusOn("anchorFollowPage")
    }

    override fun onCancelSuccess(data: AnchorInfoData) {
        BossReporter.reportFocusCancel("anchorFollowPage")
    }
}
