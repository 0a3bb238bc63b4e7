/*
 * Displays one ranking entry as an avatar and a "No.n" label, and opens CpHomePageActivity for
 * that user when tapped. setData must be called on each bind, since it also records the position
 * as a view tag.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.model.pojo.ImageType

class SimpleRankListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.i5, this, true)
    }

    fun setData(info: RankingItemInfo?, position: Int) {
        // The same tag key is read back as a position by DiscoverTopicItemDecoration.
        this.setTag(R.id.ah, position)
        findViewById<RoundedAsyncImageView>(ResourceIds.id.rankAvatar).setUrl(info?.user_icon ?: "", ImageType.LARGE_IMAGE, R.drawable.bm)
        // Position is zero-based, so position 0 shows "No.1".
        findViewById<TextView>(ResourceIds.id.rankNumber).text = "No." + (position + 1)

        // Positions 0 to 2, the first three, get one color and all later positions get another.
        if (position < 3) {
            findViewById<TextView>(ResourceIds.id.rankNumber).setTextColor(Color.parseColor("#dc4646"))
        } else {
            findViewById<TextView>(ResourceIds.id.rankNumber).setTextColor(Color.parseColor("#616161"))
        }

        // The listener is replaced on every call; missing fields fall back to empty strings and a
        // relation status of "0".
        this.setThrottledClickListener(View.OnClickListener {
            CpHomePageActivity.open(context,
                    info?.user_id ?: "",
                    info?.user_name ?: "",
                    info?.user_icon ?: "",
                    info?.relation_status ?: "0"
            )
        })
    }
}
