/*
 * Implements a generic follow button for an anchor, with subclasses deciding what the bound item
 * is. Assigning data redraws the button: getListenStatus picks one of three looks, and each look
 * swaps the label, icon and background. A click runs through handleClick, which asks the subclass
 * whether the item may be toggled and waits for login. It then sends a request for the opposite of
 * isFollowed. The reply goes to onModelLoaded, which the subclass implements, and a null reply
 * shows a no-network toast instead.
 */
package com.tencent.dreamreader.common.View.listen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.common.util.ToastUtil
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.common.View.listen.anchor.AnchorListenModel
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.system.Application

abstract class BaseListenBtn<T> @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttrs :Int = 0): FrameLayout(context, attributeSet, defStyleAttrs){

    /**
     * Interface with success and cancel hooks that receive the anchor's AnchorInfoData;
     * listenCallback holds one listener or null.
     */
    interface ListenCallback{
        fun onListenSuccess(info: AnchorInfoData)
        fun onListenCancel(info: AnchorInfoData)
    }

    var listenCallback: ListenCallback? = null

    open fun getLayoutId() = R.layout.layout_listen_btn

    /**
     * Every assignment redraws the button, including null or the value already held, so
     * getListenStatus must cope with data being null.
     */
    var data: T? = null
    set(value) {
        field = value
        refreshStatus()
    }

    init {
        // getLayoutId is open and runs during construction, before any subclass fields are
        // initialised, so an override must return a layout id without reading subclass state.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                handleClick()
            }
        })
    }

    /**
     * Any status other than 0, 1 or 2 leaves the button showing whatever it showed last.
     */
    open fun refreshStatus(){
        var listenStatus = getListenStatus()
        // 0: not followed, 1: followed, 2: followed by each other
        when(listenStatus){
            0 -> showNotListened()
            1 -> showListened()
            2 -> showMutualListened()
        }
    }

    abstract fun getListenStatus(): Int

    abstract fun getAnchorId(item: T): String

    abstract fun isFollowed(item:T): Boolean

    /**
     * Gets the non-null AnchorListenModel from the follow request, so the subclass must update its
     * own follow state and redraw.
     */
    abstract fun onModelLoaded(result: Any)

    abstract fun canHandleClick(item:T):Boolean

    open fun showNotListened(){
        findViewById<TextView>(ResourceIds.Id.listenText).text = "关注"
        findViewById<ImageView>(ResourceIds.Id.listenIcon).setBackgroundResource(R.drawable.cp_focus_icon)
        findViewById<LinearLayout>(ResourceIds.Id.listenContainer).setBackgroundResource(R.drawable.bg_cp_focus)
    }

    open fun showListened(){
        findViewById<TextView>(ResourceIds.Id.listenText).text = "已关注"
        findViewById<ImageView>(ResourceIds.Id.listenIcon).setBackgroundResource(R.drawable.cp_focued_icon)
        findViewById<LinearLayout>(ResourceIds.Id.listenContainer).setBackgroundResource(R.drawable.bg_cp_focued)
    }

    open fun showMutualListened(){
        findViewById<TextView>(ResourceIds.Id.listenText).text = "相互关注"
        findViewById<ImageView>(ResourceIds.Id.listenIcon).setBackgroundResource(R.drawable.cp_focuedd_icon)
        findViewById<LinearLayout>(ResourceIds.Id.listenContainer).setBackgroundResource(R.drawable.bg_cp_focued)
    }

    /**
     * Does nothing when data is null or canHandleClick rejects the item. The request is sent only
     * after the login check passes, and it carries the follow state the click switches to.
     */
    fun handleClick(){
        data?.let { item ->
            if(!canHandleClick(item)){
                return
            }

            runAfterLogin {
                AnchorFollowHelper.requestListen(!isFollowed(item), getAnchorId(item)){ model: AnchorListenModel? ->
                    if(model != null){
                        onModelLoaded(model)
                    }else{
                        ToastUtil.getInstance().show(Application.getInstance().resources.getString(R.string.string_http_data_nonet))
                    }
                }
            }
        }
    }

}
