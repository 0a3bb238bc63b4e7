/*
 * Binds one search history row: a leading icon chosen by hideDelete, the title with every
 * case-insensitive match of the item's text colored, and a delete button. The delete listener is
 * set separately through forEachListener and read only at click time, so it may be set before or
 * after binding.
 */
package com.tencent.dreamreader.components.search.listitem.viewholder

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.search.listitem.model.SearchHistoryItem
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.framework.list.base.BaseViewHolder

/**
 * 搜索页面列表中搜索历史的ViewHolder
 */
class SearchHistoryViewHolder(itemView: View) : BaseViewHolder<SearchHistoryItem>(itemView) {

    private var deleteListener: ((SearchHistoryItem) -> Unit)? = null

    override fun bindData(item: SearchHistoryItem?) {
        item ?: return
        findView<ImageView>(R.id.ch).setImageResource(
                if (item.hideDelete) R.drawable.nf else R.drawable.nd)

        findView<TextView>(R.id.aj).text =
                item.let {
                    val title = it.title
                    val textToHighlight = it.text
                    val textColor = getContext().resources.getColor(R.color.er)
                    if (title.isNotEmpty()) {
                        // The title is displayed as given and searched ignoring case.
                        val mainText = title
                        val textToHighlightLow = textToHighlight.lowercase()
                        val spannableString = SpannableStringBuilder().apply { append(mainText) }
                        val mainTextLength = mainText.length
                        var mainTextIndexOf = 0

                        // 逐个查找并标红所有匹配位置
                        do {
                            // Each search resumes just past the previous match. The loop stops on
                            // no match (-1), on a match that ends at the title's end, or when the
                            // index stays 0. For example, title "Kotlin kotlin" with text "KOT"
                            // gets spans 0–3 and 7–10, and then indexOf returns -1. An empty text
                            // sets one empty span at 0 and ends the loop.
                            mainTextIndexOf = mainText.indexOf(textToHighlightLow, mainTextIndexOf, true)
                            if (mainTextIndexOf >= 0) {
                                spannableString.setSpan(ForegroundColorSpan(textColor), mainTextIndexOf, mainTextIndexOf + textToHighlightLow.length, 0)
                                mainTextIndexOf += textToHighlightLow.length
                            }
                        } while (mainTextIndexOf in 1..(mainTextLength - 1))
                        spannableString
                    } else {
                        ""
                    }
                }

        findView<ImageView>(R.id.x0).also {
            if (item.hideDelete) {
                // Visibility is written only when it differs from the target.
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            } else {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
                // Each bind that shows the button replaces the click listener, so a click acts on
                // the item from that bind and also sends a search report.
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        deleteListener?.invoke(item)
                        BossReporter.Companion.reportSearch("searchPage", "searchHistoryDelete")
                    }
                })
            }
        }
    }

    /**
     * 设置删除点击的监听
     *
     * @param listener （SearchHistoryItem）-> Unit
     */
    fun forEachListener(listener: ((SearchHistoryItem) -> Unit)?): SearchHistoryViewHolder {
        // Returns this so the call can be chained after construction.
        deleteListener = listener
        return this
    }

}
