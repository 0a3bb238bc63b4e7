/*
 * A list row that shows one downloaded Item: its title, an info line, an error marker and a
 * DownloadStateView icon. setData binds the item. The icon shows the download state reported by
 * AudioDownloadManager, or the item's selection when there is none. While attached, the row
 * registers with the manager as a DownloadListener2. It reacts only to callbacks whose downloadId
 * matches the bound item, and it redraws the icon and info text for them.
 */
package com.tencent.dreamreader.components.audiodownload.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.audiodownload.manager.AudioDownloadManager
import com.tencent.dreamreader.components.view.AudioSlider.TopicLabelSpan
import com.tencent.dreamreader.pojo.Item
import com.tencent.tnplayer.download.DownloadListener2

class DownloadItemListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DownloadListener2 {
    private var item: Item? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hf, this, true)
    }

    fun setData(item: Item?, position: Int) {
        // A null item leaves the previously bound item and its views unchanged.
        if (item == null) return

        this.item = item
        updateState()
        updateInfoText()
        // Topic articles get their title wrapped by TopicLabelSpan.getLabel; other titles are
        // shown as they are.
        findViewById<TextView>(ViewIds.downloadTitle).text = if (item.isTopicArticle()) {
            TopicLabelSpan.getLabel(item.title)
        } else {
            item.title
        }
    }

    private fun updateInfoText() {
        findViewById<TextView>(ViewIds.infoText).text =
                if (item != null) buildInfoText(item!!)
                else null

        // The error text is shown when item.isError is true and set to GONE otherwise, which
        // includes when no item is bound.
        if (this.item?.isError == true) {
            findViewById<TextView>(ViewIds.errorText).apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<TextView>(ViewIds.errorText).apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Joins duration, size and a downloaded label with three spaces between each. For example, an
     * item with occupySize 0 that is not downloaded gives the duration followed by six spaces. An
     * item with a non-zero size that is downloaded gives duration, formatted size and the
     * downloaded label.
     */
    private fun buildInfoText(item: Item): String {
        val occupySize = item.audioOccupySize
        return StringBuilder()
                .append(item.formatedDuration)
                .append("   ")
                .append(if (occupySize == 0L) "" else AudioDownloadManager.formatSize(occupySize))
                .append("   ")
                .append(if (AudioDownloadManager.getInstance().getDownloadState(item) == DownloadStateView.DOWNLOADED) "已下载" else "")
                .toString()
    }

    private fun updateState() {
        val item = this.item
        // -1: no download state known, so the selection is shown instead
        val downloadState = if (item == null) -1 else AudioDownloadManager.getInstance().getDownloadState(item)
        // Any manager state is passed through. DownloadStateView.setState ignores values that are
        // not one of its four constants.
        if (downloadState != -1) {
            findViewById<DownloadStateView>(ViewIds.stateView).setState(downloadState)
        } else {
            findViewById<DownloadStateView>(ViewIds.stateView).setState(if (item?.selected == true) {
                DownloadStateView.SELECTED
            } else {
                DownloadStateView.UNSELECTED
            })
        }
    }

    /**
     * Toggling is refused inside DownloadStateView while the item is downloading or downloaded.
     */
    fun refreshState() {
        item?.let {
            findViewById<DownloadStateView>(ViewIds.stateView).toggleSelection(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Callbacks are registered only while the row is attached, so the state is re-read here to
        // catch changes made while it was detached.
        updateState()
        AudioDownloadManager.getInstance().addCallback(this)
    }

    override fun onDetachedFromWindow() {
        // The row unregisters before detaching, so no download callbacks reach it afterwards.
        AudioDownloadManager.getInstance().removeCallback(this)
        super.onDetachedFromWindow()
    }

    /**
     * Learning the total size is taken as the point where the download starts, and the icon
     * switches to the spinning state.
     */
    override fun onSizeKnown(downloadId: String?, totalSize: Long) {
        if (item?.downloadId == downloadId) {
            findViewById<DownloadStateView>(ViewIds.stateView).setState(DownloadStateView.DOWNLOADING)
        }
    }

    override fun onComplete(downloadId: String?) {
        if (item?.downloadId == downloadId) {
            findViewById<DownloadStateView>(ViewIds.stateView).setState(DownloadStateView.DOWNLOADED)
            // The info text is rebuilt so that the downloaded label and size appear.
            updateInfoText()
        }
    }

    /**
     * Progress is not shown, so the icon keeps spinning until the download completes or fails.
     */
    override fun onProgress(downloadId: String?, progress: Long) {

    }

    override fun onError(downloadId: String?, errorMsg: String?) {
        if (item?.downloadId == downloadId) {
            // On failure the icon returns to unselected, not selected. The info text is refreshed
            // so the error text follows item.isError.
            findViewById<DownloadStateView>(ViewIds.stateView).setState(DownloadStateView.UNSELECTED)
            updateInfoText()
        }
    }
}
