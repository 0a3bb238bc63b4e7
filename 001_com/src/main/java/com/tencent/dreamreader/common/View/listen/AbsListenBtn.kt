/*
 * Provides a horizontal follow button whose data type T and rules come from a subclass. Assigning
 * data redraws the button through updateView, which maps getListenStatus to one of three styles. A
 * click passes through setThrottledClickListener to handleClick. handleClick checks canListen,
 * runs the request through runAfterLogin, and calls AnchorFollowHelper.requestListen with the
 * item's followed state and name. A non-null result is handed to performListen, and a null result
 * shows a toast.
 */
package com.tencent.dreamreader.common.View.listen

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.system.Application

/**
 * 支持多种类型的关注额关注按钮
 */
abstract class AbsListenBtn<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
: LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Every assignment runs updateView, even one that repeats the same value or sets null.
     */
    var data:T? = null
        set(value) {
            field = value
            updateView()
        }
    var listenCallback:ListenCallback? = null

    interface ListenCallback {
        fun onListenSuccess(info: AnchorInfoData)
        fun onCancelSuccess(info: AnchorInfoData)
    }

    open fun updateView() {
        // 0: 未关注, 1: 已关注, 2: 相互关注
        when (getListenStatus()) {
            0 -> showFollow()
            1 -> showFollowed()
            2 -> showMutualFollow()
        }
    }

    /**
     * 展示关注按钮样式
     */
    open fun showFollow() {
        // These ids must exist in the inflated layout, so an override of getLayoutId has to keep
        // views with listenText and listenIcon.
        findViewById<TextView>(ResourceIds.id.listenText).text = "关注"
        findViewById<ImageView>(ResourceIds.id.listenIcon).setBackgroundResource(R.drawable.jh)
        this@AbsListenBtn.setBackgroundResource(R.drawable.al)
    }

    /**
     * 展示已关注按钮样式
     */
    open fun showFollowed() {
        findViewById<TextView>(ResourceIds.id.listenText).text = "已关注"
        findViewById<ImageView>(ResourceIds.id.listenIcon).setBackgroundResource(R.drawable.jf)
        this@AbsListenBtn.setBackgroundResource(R.drawable.aj)
    }

    /**
     * 展示相互关注按钮样式
     */
    open fun showMutualFollow() {
        findViewById<TextView>(ResourceIds.id.listenText).text = "相互关注"
        findViewById<ImageView>(ResourceIds.id.listenIcon).setBackgroundResource(R.drawable.jg)
        // The followed and mutual states share one background and differ only in their text and
        // icon.
        this@AbsListenBtn.setBackgroundResource(R.drawable.aj)
    }

    init {
        // Inflated with attachToRoot set to true, so the layout's views sit under this
        // LinearLayout, and the show methods find them by id.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        // handleClick runs only for the clicks that setThrottledClickListener passes on, not
        // directly for every tap.
        setThrottledClickListener(View.OnClickListener { handleClick() })
    }

    /**
     * 根据不同的状态更改UI展示
     */
    abstract fun getListenStatus():Int

    /**
     * 触发关注
     */
    abstract fun performListen(succ:Any)

    fun handleClick() {
        // With no data set, a click does nothing.
        data?.let { data ->
            if (!canListen(data)) {
                return
            }
            runAfterLogin {
                // The item's current followed state and its name go to the request, and the
                // callback's result is passed on without a check of its type.
                AnchorFollowHelper.requestListen(isListened(data), getListenName(data)) {
                    if (it != null) {
                        performListen(it)
                    } else {
                        // A null result counts as a failure: only the toast is shown, and the
                        // button's style is left unchanged.
                        TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
                    }
                }
            }
        }
    }

    /**
     * This is called from the base init block, before a subclass's own properties are initialised,
     * so overrides must not read them.
     */
    open fun getLayoutId(): Int {
        return R.layout.dx
    }


    /**
     * 是否能被关注
     */
    abstract fun canListen(item:T):Boolean
    /**
     * 是否已关注
     */
    abstract fun isListened(item:T):Boolean
    /**
     * 被关注对象名字
     */
    abstract fun getListenName(item:T):String
}
