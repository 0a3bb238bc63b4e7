/*
 * A floating campaign icon that appears when poster data is open and valid, opens its link on tap,
 * and removes itself when closed. Data arrives either through setData or once from a sticky
 * SharePosterDataHolder bus event, after which the event is cleared and the subscription dropped.
 * Each click, each close and each switch to visible is reported with the stored channel id.
 */
package com.tencent.dreamreader.components.Share.poster

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus
import rx.Subscription

//浮动窗口
class SharePosterFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var jumpUrl:String? = ""
    private var channelId = ""
    private var subscription : Subscription? = null

    init {
        id = R.id.ab
        LayoutInflater.from(context).inflate(R.layout.e8, this, true)

        // One-shot handler: it acts on the first holder delivered, removes the sticky event so
        // later subscribers do not receive it again, and then unsubscribes.
        subscription = RxBus.getDefault().toStickyObservable(SharePosterDataHolder::class.java).subscribe{
            if(it.posterData.isShowActiveView()){
                if(visibility != View.VISIBLE) visibility = View.VISIBLE
                setData(it.posterData,"")
            }else{
                if(visibility != View.GONE) visibility = View.GONE
            }

            RxBus.getDefault().removeStickyEvent(SharePosterDataHolder::class.java)
            subscription?.unsubscribe()
            subscription = null
        }

        findViewById<AsyncImageView>(ResourceIds.id.iconImage).setOnClickListener {
            val tempUrl = jumpUrl
            if(tempUrl != null){
                JumpUtil.openWebBrowser(context,tempUrl)
                reportAction("specialFloatClick")
            }
        }

        findViewById<AsyncImageView>(ResourceIds.id.closeImage).setOnClickListener {
            // Clears SharePosterHelper's showActiveView flag before detaching this view from its
            // parent.
            SharePosterHelper.instance.showActiveView = false
            //隐藏浮动框
            try {
                (parent as? ViewGroup)?.removeView(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            reportAction("specialFloatCloseClick")
        }
    }

    /**
     * Hides the view unless data is present, open, and has both an icon URL and a link URL. An
     * empty or null channelId keeps the previous one, so the bus path, which passes "", does not
     * erase an id set earlier.
     */
    fun setData(data: SharePosterData?,channelId :String?){
        if (data == null || data.icon_url.isNullOrEmpty()
                || data.link_url.isNullOrEmpty()
                || !data.isShowActiveView()){
            if(visibility != View.GONE) visibility = View.GONE
            return
        }

        jumpUrl = data.link_url
        if(channelId != null && channelId.length > 0){
            this.channelId = channelId
        }
        findViewById<AsyncImageView>(ResourceIds.id.iconImage).setUrl(data.icon_url, ImageType.LIST_IMAGE,null)

        findViewById<AsyncImageView>(ResourceIds.id.closeImage).setUrl(if(data.close_icon_url.isNullOrEmpty()) "http://static.example/DreamReader/icon/share_poster_close_default_icon.png" else data.close_icon_url, ImageType.LIST_IMAGE,null)

        //显示出来
        if(visibility != View.VISIBLE) visibility = View.VISIBLE
    }

    /**
     * Every call with VISIBLE sends an exposure report, which is why callers compare the current
     * state before assigning visibility.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE){
            reportAction("specialFloatExposure")
        }
    }

    private fun reportAction(subType:String){
        BossReportBuilder("dop_extra_action").withChannelId(channelId)
                .withSubType(subType)
                .withFromPage("channelPage")
                .send()
    }

    /**
     * Owners call this on teardown to stop a subscription that never received its event.
     */
    fun releaseSubscription(){
        if (subscription?.isUnsubscribed == false){
            subscription?.unsubscribe()
        }
        subscription = null
    }
}
