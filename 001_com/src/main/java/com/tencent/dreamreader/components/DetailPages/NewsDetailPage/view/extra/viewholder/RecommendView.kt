/*
 * Binds one recommended anchor (AnchorInfoData) into a row: avatar image, name, signature and
 * follow button, plus a divider whose visibility the adapter decides. Views are looked up by id on
 * every setData call, and since rows are recycled, each call resets every field and replaces the
 * avatar click listener.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.YellowAnchorFollowButton
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.model.pojo.ImageType

class RecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):FrameLayout(context,attrs,defStyleAttr){

    init {
        LayoutInflater.from(context).inflate(R.layout.i2,this,true)
    }


    fun setData(data: AnchorInfoData, showDivider:Boolean){
        findViewById<RoundedAsyncImageView>(ResourceIds.id.topicThumb).setUrl(data.user_icon, ImageType.LARGE_IMAGE, R.drawable.bm)
        // Tapping the avatar opens the anchor's home page with the relation status passed as text;
        // the throttled listener is replaced on each bind, so it always uses the current data.
        findViewById<RoundedAsyncImageView>(ResourceIds.id.topicThumb).setThrottledClickListener(View.OnClickListener{
            CpHomePageActivity.open(context,data.user_id,data.user_name,data.user_icon,data.relation_status.toString())
        })
        findViewById<TextView>(ResourceIds.id.userName).text=data.user_name
        // The follow button gets the user id and the current relation status to start from.
        findViewById<YellowAnchorFollowButton>(ResourceIds.id.anchorFollowBtn).setData(data.user_id,data.relation_status)
        findViewById<TextView>(ResourceIds.id.describeInfo).text=data.sign


        // showDivider true shows the divider and false hides it.
        if(!showDivider){
            // Visibility is written only when it differs from the wanted state, so a recycled row
            // that is already correct is left alone.
            if(findViewById<View>(ResourceIds.id.recommendDivider).visibility!=View.GONE){
                findViewById<View>(ResourceIds.id.recommendDivider).visibility=View.GONE
            }
        }else{
            if(findViewById<View>(ResourceIds.id.recommendDivider).visibility!=View.VISIBLE){
                findViewById<View>(ResourceIds.id.recommendDivider).visibility=View.VISIBLE
            }
        }
    }

}
