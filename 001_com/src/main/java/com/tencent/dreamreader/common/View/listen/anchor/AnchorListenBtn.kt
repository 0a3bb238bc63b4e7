/*
 * Follow button for one anchor, built on AbsListenBtn with AnchorInfoData. While its context is a
 * BaseActivity, it subscribes to RxBus AnchorFollowEvents until that activity is destroyed, and
 * applies matching ones to its data and view. When a listen request returns, performListen copies
 * the server's relation status into the data, picks the cancel or success callback, and posts an
 * AnchorFollowEvent. The button hides itself for the current user or a virtual user.
 */
package com.tencent.dreamreader.common.View.listen.anchor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 关注主播按钮
 */
open class AnchorListenBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsListenBtn<AnchorInfoData>(context, attrs, defStyle) {

    init {
        // With any other context no subscription is made, so this button ignores follow events
        // posted elsewhere.
        if (context is BaseActivity) {
            RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(context.bindUntilEvent<AnchorFollowEvent>(ActivityEvent.DESTROY))
                    .subscribe(Action1<AnchorFollowEvent> { anchorEvent ->
                        //过滤无关联事件
                        if (anchorEvent.userId != data?.user_id) return@Action1
                        // The check above drops events for other anchors. It also drops every
                        // event while data is null, because a null id never equals the event's
                        // String id.
                        data?.relation_status = anchorEvent.relationStatus
                        updateView()
                    })
        }
    }

    override fun canListen(data: AnchorInfoData) = data.user_id.isNotEmpty()

    /**
     * Returns the negation of data.hasListen(), so true here means hasListen() is false.
     */
    override fun isListened(data: AnchorInfoData) = !data.hasListen()

    override fun getListenName(data: AnchorInfoData) = data.user_id

    /**
     * 根据用户id和关系状态设置数据
     */
    fun setData(userId: String, relationStatus: Int) {
        // A new object replaces any previous data, so every field except these two takes
        // AnchorInfoData's defaults.
        val data = AnchorInfoData()
        data.user_id = userId
        data.relation_status = relationStatus
        this.data = data
    }

    override fun updateView() {
        super.updateView()
        data?.let {
            // Runs after super.updateView, so this visibility overrides whatever the base update
            // set.
            visibility = if ((LoginManager.isCurrentUser(it.user_id) || it.is_virtual_user)) View.GONE else View.VISIBLE
        }
    }

    override fun performListen(netData: Any) {
        // A response that is not an AnchorListenModel, or one with null data, is ignored: no data
        // change, no callback and no event.
        val model = netData as? AnchorListenModel
        model?.data?.let { data ->
            //将本地relation_status的属性设置为和服务器端一致
            this.data?.let {
                // A null or non-numeric status becomes 0. For example, "2" gives 2, and "abc"
                // prints the stack trace and gives 0.
                val relationStatus: String? = data.relation_status
                it.relation_status = if (relationStatus != null) {
                    try {
                        relationStatus.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                } else {
                    0
                }
            }
            //根据返回的关系状态回调
            val callbackStatus: String? = data.relation_status
            val status = if (callbackStatus != null) {
                try {
                    callbackStatus.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            } else {
                0
            }
            // Status 0 counts as a cancel, and any other value, such as 1 or 2, counts as a listen
            // success. Neither callback fires while this.data is null.
            if (status == 0) {
                this.data?.let { listenCallback?.onCancelSuccess(it) }
            } else {
                this.data?.let { listenCallback?.onListenSuccess(it) }
            }
            val eventStatus: String? = data.relation_status
            // The event uses the server's anchor_id rather than this button's user_id. Subscribed
            // buttons whose user_id equals it take the parsed status.
            RxBus.getDefault().post(AnchorFollowEvent(data.anchor_id, if (eventStatus != null) {
                try {
                    eventStatus.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            } else {
                0
            }))
        }
    }

    /**
     * Missing data reads as status 0.
     */
    override fun getListenStatus(): Int = data?.relation_status ?: 0

    override fun showFollow() {
        // After the base rendering, the label is hidden and the icon shown. The checks only skip
        // visibility sets that would change nothing.
        super.showFollow()

        (findViewById<TextView>(ViewIds.listenText)).let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }

        (findViewById<ImageView>(ViewIds.listenIcon)).let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun showFollowed() {
        // Same label-hidden, icon-shown layout as showFollow.
        super.showFollowed()

        (findViewById<TextView>(ViewIds.listenText)).let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }

        (findViewById<ImageView>(ViewIds.listenIcon)).let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun showMutualFollow() {
        // Same label-hidden, icon-shown layout as showFollow.
        super.showMutualFollow()

        (findViewById<TextView>(ViewIds.listenText)).let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }

        (findViewById<ImageView>(ViewIds.listenIcon)).let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }
    }
}
