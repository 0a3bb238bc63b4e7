/*
 * Shows search-history strings as tappable item views inside a wrapping frame layout. setData
 * clears all earlier state, stores the new strings and inflates one view per valid entry. Each
 * view's click goes through an inner listener to the OnItemClickListener registered from outside,
 * which receives the view and its text.
 */
package com.tencent.dreamreader.components.Search.ViewModule.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.AutoWrappFrameLayout
import com.tencent.dreamreader.utils.Validator
import com.tencent.news.utils.DisplayUtil

class SearchHistoryLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AutoWrappFrameLayout(context, attrs, defStyle) {
    private val histories = ArrayList<String>()
    private var onItemClickListener: OnItemClickListener? = null

    /** 历史搜索项点击响应 */
    private inner class HistoryItemClickListener(val view: View, val item: String) : View.OnClickListener {
        override fun onClick(v: View) {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(view, item)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, title: String)
    }

    init {
        // 修改默认padding
        val padding = DisplayUtil.dp2px(5)
        // Five dp of padding on every side is set once at construction, and each item adds its own
        // 5 dp margin on top.
        setPadding(padding, padding, padding, padding)
    }

    fun setData(list: List<String>) {
        clearHistory()
        histories.addAll(list)
        refreshHistoryViews()
    }

    /**
     * Calls the parent's clearHistory, then empties the stored list and removes every child view,
     * so setData always rebuilds from scratch instead of appending.
     */
    override fun clearHistory() {
        super.clearHistory()
        histories.clear()
        this.removeAllViews()
    }

    private fun refreshHistoryViews() {
        var i = 0
        // Entries rejected by Validator.isValid produce no view.
        histories.filter { Validator.isValid(it) }.forEach {
            val v = createItemView(i, it)
            addView(v)
            i += 1
        }
        postInvalidate()
    }

    private fun createItemView(i: Int, it: String): View {
        // Inflated with a null parent, so the layout params are set explicitly below: wrap-content
        // width and a fixed 23 dp height.
        val v = LayoutInflater.from(context).inflate(R.layout.search_history_layout, null)
        (v.findViewById(R.id.search_history_item) as TextView).text = it
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dp2px(23))
        lp.setMargins(DisplayUtil.dp2px(5), DisplayUtil.dp2px(5), DisplayUtil.dp2px(5), DisplayUtil.dp2px(5))
        v.layoutParams = lp
        // The listener captures the item text when the view is created; if no OnItemClickListener
        // is registered, taps do nothing.
        v.setOnClickListener(HistoryItemClickListener(v, it))
        return v
    }

    fun setOnItemClickLitener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }
}
