/*
 * Base for share buttons. setData decides from the item's first VoiceInfo whether the audio is
 * online, then shows either the checked icon, color and share count, or the disabled icon, color
 * and a fixed "分享" label. It also installs a throttled click handler that runs onShareCallback
 * only for online items and shows a toast tip otherwise.
 */
package com.tencent.dreamreader.components.Excellent.view.share

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.view.like.LikeViewProvider
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.utils.text.formatNumber

abstract class AbsShareButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStype: Int = 0) : FrameLayout(context, attributeSet, defStype), LikeViewProvider {

    private var item: Item? = null
    /**
     * The text shown as a toast when share is tapped on an item that is not online.
     */
    val censorTipWord: String = "努力审核中..."
    fun setData(item: Item, onShareCallback: (() -> Unit)) {
        this.item = item
        // Computed once for the display. The click handler below calls isOnline again at click
        // time.
        var isOnline = isOnline(item)
        if (isOnline) {
            // Despite its name, this holds the whole first VoiceInfo; its share_num is formatted
            // next.
            val shareNum = item.getFirstVoiceInfo()
            if (shareNum != null) {
                val formatNumber = shareNum.share_num?.formatNumber()
                // If the VoiceInfo or its share_num is null, the text is not set, so a reused view
                // keeps its earlier label.
                if (formatNumber != null) {
                    // A formatted value of "" or "0" shows "分享" instead of a number, so zero
                    // shares read as the share label.
                    getTextView()?.text = if (formatNumber.isEmpty() || formatNumber == "0") "分享" else formatNumber
                }
            }
            getImageView()?.setImageResource(getCheckedResourceId())
            getTextView()?.setTextColor(resources.getColor(getCheckedTextColorId()))
        } else {
            getImageView()?.setImageResource(getDisabledResourceId())
            getTextView()?.setTextColor(resources.getColor(getDisabledTextColorId()))
            getTextView()?.text = "分享"
        }
        // Each setData call replaces the listener, so the latest item and callback are the ones
        // used.
        setThrottledClickListener(View.OnClickListener {
            if (!isOnline(item)) {
                TipsToast.getInstance().showTipsIfEnabled(censorTipWord)
                return@OnClickListener
            }
            onShareCallback.invoke()
        })
    }

    private fun isOnline(item: Item): Boolean {
        // A missing first VoiceInfo counts as offline, because only an explicit true passes.
        val isOnline: Boolean = item.getFirstVoiceInfo()?.isOnline() == true
        return isOnline
    }

}
