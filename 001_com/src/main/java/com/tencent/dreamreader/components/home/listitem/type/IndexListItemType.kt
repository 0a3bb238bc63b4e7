/*
 * Adds three index views, looked up lazily in the container, and two listener objects. One
 * listener opens a voice share dialog built from the context, the item and getExtraInfo. The other
 * records a play tag prefixed by pagePrefix.
 */
package com.tencent.dreamreader.components.home.listitem.type

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.Utils.JalmeRexUtils
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.pojo.VoiceInfo

open class IndexListItemType: BaseListItemType() {
    open val pagePrefix: String ?= null

    /**
     * Looked up on first access only. If container is null at that moment, null is cached and
     * returned from then on.
     */
    private val mIndexArea: ViewGroup? by lazy { container?.findViewById<ViewGroup>(R.id.nq) }
    private val mIndexIcon: ImageView? by lazy { container?.findViewById<ImageView>(R.id.nr) }
    private val mIndexText: TextView? by lazy { container?.findViewById<TextView>(R.id.ns) }

    open fun getExtraInfo(): String = ""

    /**
     * Each call builds and shows a new dialog. Subclasses set the fromPage value by overriding
     * getExtraInfo.
     */
    protected inner class ShareClickListener: (voiceInfo: VoiceInfo?) -> Unit {
        override fun invoke(voiceInfo: VoiceInfo?) {
            ShareBuilder.FACTORY
                    .setContext(context)
                    .setItem(item)
                    .setFromPage(getExtraInfo())
                    .setVoiceInfo(voiceInfo)
                    .buildVoiceDialog()
                    .show()
        }
    }

    protected inner class PlayClickListener : Function1<Boolean, Unit> {
        override fun invoke(p1: Boolean) {
            // Only a true argument records a tag. A null pagePrefix gives page_feed_play_btn, and
            // a prefix of "home_" gives home_page_feed_play_btn.
            if (p1) {
                JalmeRexUtils.getInstance().recordJalmeRexTag("${pagePrefix ?: ""}page_feed_play_btn")
            }
        }
    }
}
