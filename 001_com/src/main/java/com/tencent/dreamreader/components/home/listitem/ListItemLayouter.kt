/*
 * Pre-computes how list item titles wrap, so that items carry their break results ahead of
 * display. Each item the filter accepts has its title broken twice by TextBreaker: once for the
 * full content width and once for the narrower width beside a small image. The text, line count
 * and height from each pass are written back onto the Item. A shared instance is reached through
 * CONFIG.layouter, backed by the LayouterHolder object. Construction reads resources and loads two
 * scaled bitmaps, so Application must already be available.
 */
package com.tencent.dreamreader.components.home.listitem

import android.graphics.Bitmap
import android.text.TextUtils
import com.tencent.dreamreader.R
import com.tencent.dreamreader.modules.image.cache.BitmapLoader
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.platform.ScreenUtils

class ListItemLayouter() {
    private val horizontalPadding = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fe)
    /**
     * Example: a 1080 px screen with 30 px padding gives 1080 - 60 = 1020.
     */
    private val contentWidth = ScreenUtils.getScreenWidth() - horizontalPadding * 2
    private var titleTextSize = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fo).toFloat()
    private val lineSpacingMultiplier = 1.0f
    private val lineSpacingExtra = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fm).toFloat()
    private val maxTitleLines = 3
    private val titleBottomGap = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fc)
    /**
     * Subtracts the small image size and the gap. All four CONFIG sizes read the same dimension.
     * Example: 1020 - 200 - 20 = 800.
     */
    private val singleImageContentWidth = contentWidth - CONFIG.smallImageHeight - titleBottomGap
    private var coverBitmap: Bitmap? = null
    private var placeholderBitmap: Bitmap? = null

    init {
        loadBitmaps()
    }

    /**
     * As a Kotlin object, the holder builds the shared layouter on first access, and only once.
     */
    object LayouterHolder {
        val layouter = ListItemLayouter()
    }

    fun loadBitmaps() {
        Application.getInstance().getResources()
        coverBitmap = BitmapLoader.getScaledBitmap(R.drawable.ci, CONFIG.smallImageHeight, CONFIG.smallImageWidth)
        placeholderBitmap = BitmapLoader.getScaledBitmap(R.drawable.ci, CONFIG.bigImageHeight, CONFIG.bigImageWidth)
    }

    fun getPlaceholderBitmap(): Bitmap {
        // The !! throws if the bitmap loader returned null.
        return placeholderBitmap!!
    }

    fun layoutItems(list: List<Item>?, filter: ItemFilter?) {
        // A null or empty list does nothing. A null filter means no item is measured, because
        // items are measured only when the filter exists and matches.
        if (list != null && !list.isEmpty()) {
            if (DebugUtils.isDebug()) System.currentTimeMillis()
            for (item in list) {
                if (filter != null && filter.matches(item)) {
                    layoutTitle(item)
                }
            }
            if (DebugUtils.isDebug()) System.currentTimeMillis()
        }
    }

    fun layoutTitle(item: Item) {
        // An empty prefix means the stored text needs no stripping.
        measureTitle(item, "")
    }

    private fun measureTitle(item: Item, prefix: String) {
        var title = item.title
        val hasPrefix = !TextUtils.isEmpty(prefix)
        // The prefix is measured as part of the title, so it takes up line width, and is removed
        // from the stored text afterwards. The line count and height still include it.
        if (hasPrefix) title = prefix + title

        val matchResult = TextBreaker.breakText(contentWidth, titleTextSize, lineSpacingMultiplier, lineSpacingExtra, maxTitleLines, title)
        item.matchTitleAfterBreak = matchResult.text
        item.matchTitleLineCount = matchResult.lineCount
        item.matchTitleHeight = matchResult.height
        if (hasPrefix) stripMatchPrefix(item, prefix)

        // This pass also measures the prefixed title.
        val singleResult = TextBreaker.breakText(singleImageContentWidth, titleTextSize, lineSpacingMultiplier, lineSpacingExtra, maxTitleLines, title)
        item.singleImageTitleAfterBreak = singleResult.text
        item.singleImageTitleLineCount = singleResult.lineCount
        item.singleImageTitleHeight = singleResult.height
        if (hasPrefix) stripSingleImagePrefix(item, prefix)
    }

    /**
     * The image sizes are read once, when the companion is first initialised.
     */
    companion object CONFIG {
        val smallImageWidth = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fb)
        val smallImageHeight = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fb)
        val bigImageWidth = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fb)
        val bigImageHeight = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fb)

        val layouter: ListItemLayouter
            get() = ListItemLayouter.LayouterHolder.layouter
    }

    private fun stripMatchPrefix(item: Item, prefix: String) {
        val after = item.matchTitleAfterBreak
        // Drops the first prefix.length characters; for example, prefix "AB" turns "ABhello" into
        // "hello". A null text stays null.
        item.matchTitleAfterBreak = after?.substring(prefix.length, after.length)
    }

    private fun stripSingleImagePrefix(item: Item, prefix: String) {
        val after = item.singleImageTitleAfterBreak
        item.singleImageTitleAfterBreak = after?.substring(prefix.length, after.length)
    }
}
