/*
 * Draws one float list row: the inflated layout, a Lottie animation loaded from a URL with a color
 * override, the title, and an author line with the name, relative publish time and a downloaded
 * marker. While attached to a window the row is registered with AudioDownloadManager, and it
 * rebuilds the author line when a download completes. The adapter calls resetState and then
 * setAnimating to switch the playing highlight.
 */
package com.tencent.dreamreader.components.FloatList.ListView

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.audiodownload.manager.AudioDownloadManager
import com.tencent.dreamreader.components.view.AudioSlider.TopicLabelSpan
import com.tencent.dreamreader.components.view.readtext.ReadColorTextView
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.lottie.LottieUrls
import com.tencent.dreamreader.pojo.Item
import com.tencent.tnplayer.download.DownloadListener2
import com.airbnb.lottie.ext.setAnimationFromUrl
import com.airbnb.lottie.ext.setColors

class FloatListItemView : FrameLayout, DownloadListener2 {
    @JvmOverloads
    constructor(context: Context, attributes: AttributeSet? = null, defStyleInt: Int = 0) : super(context, attributes,
            defStyleInt) {
        // Passing true attaches the inflated layout directly to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.cn, this, true)
        val animView: LottieAnimationView = findViewById(ViewIds.floatItemAnim)
        animView.setAnimationFromUrl(LottieUrls.getInstance().musicSpringUrl)
        val map = HashMap<String, String>()
        // Maps one key to a hex color; setColors applies the map to the animation.
        map["htsound01"] = "3A8CFF"
        animView.setColors(map)
    }

    /**
     * Kept so that updateAuthorInfo can rebuild the line on attach and on download completion.
     */
    private var item: Item? = null

    fun setData(data: Item?) {
        item = data
        // A null item is stored but the views are left alone, so they keep the previous row's
        // text.
        if (data == null) return
        val text = data.title
        var title: CharSequence? = text
        findViewById<ReadColorTextView>(ViewIds.floatItemText).setData(data)
        // Topic articles get their title wrapped by buildTitle; other articles show the plain
        // title.
        if (data.isTopicArticle()) {
            title = buildTitle(text)
        }
        findViewById<ReadColorTextView>(ViewIds.floatItemText).text = title
        updateAuthorInfo()
    }

    private fun updateAuthorInfo() {
        val tv = findViewById<TextView>(ViewIds.authorInfo)
        // The parts are joined with two spaces each. A missing user name appends as the text
        // "null", and a row that is not downloaded ends with trailing spaces.
        tv.text = StringBuilder()
                .append(item?.getFirstVoiceInfo()?.user_name)
                .append("  ")
                .append(RelativeTimeFormatter.formatPublishTime(item?.getFirstVoiceInfo()?.publish_time))
                .append("  ")
                .append(if (item?.isDownloaded == true) "已下载" else "")
                .toString()
    }

    /**
     * With false, the animation view keeps the visibility resetState gave it, which is INVISIBLE
     * in the adapter's order, yet the animation is still resumed and the highlight text color is
     * still applied.
     */
    fun setAnimating(isPlaying: Boolean) {
        if (isPlaying) {
            findViewById<LottieAnimationView>(ViewIds.floatItemAnim).visibility =  View.VISIBLE
            // takeIf skips the visibility write when the dot is already GONE.
            findViewById<View>(ViewIds.dotView).takeIf { it.visibility != View.GONE }?.visibility = View.GONE
        }
        findViewById<LottieAnimationView>(ViewIds.floatItemAnim).resumeAnimation()
        findViewById<ReadColorTextView>(ViewIds.floatItemText).setTextColor(context.resources.getColor(R.color.ad))
    }

    fun resetState() {
        // Puts back the normal text color, hides the animation while keeping its layout space, and
        // shows the dot.
        findViewById<ReadColorTextView>(ViewIds.floatItemText).setTextColor(context.resources.getColor(R.color.ag))
        findViewById<LottieAnimationView>(ViewIds.floatItemAnim).visibility = View.INVISIBLE
        findViewById<View>(ViewIds.dotView).takeIf { it.visibility != View.VISIBLE }?.visibility = View.VISIBLE
    }

    private fun buildTitle(topicName: String?): SpannableStringBuilder {
        // A null topic name becomes an empty string before the label is built.
        return TopicLabelSpan.getLabel(topicName ?: "")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The author line is rebuilt on attach because the download state can change while the row
        // is detached.
        updateAuthorInfo()
        AudioDownloadManager.getInstance().addCallback(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistered before super, so no download callback arrives after the view has detached.
        AudioDownloadManager.getInstance().removeCallback(this)
        super.onDetachedFromWindow()
    }

    override fun onComplete(taskId: String?) {
        // The taskId is not checked, so any completion reported to this row refreshes its line.
        updateAuthorInfo()
    }

    override fun onProgress(taskId: String?, progress: Long) {

    }

    override fun onError(taskId: String?, errorMsg: String?) {

    }

    override fun onSizeKnown(taskId: String?, size: Long) {

    }

}
