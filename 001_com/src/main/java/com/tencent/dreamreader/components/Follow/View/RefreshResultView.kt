/*
 * A centred text bar, hidden at first, that shows the result count of a refresh and then hides
 * itself again.
 */
package com.tencent.dreamreader.components.Follow.View

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * 刷新结果提示条：显示刷新到的内容条数，一段时间后隐藏
 */
class RefreshResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    private val hideAction = Runnable { visibility = View.GONE }

    init {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    fun showResult(result: Int) {
        text = if (result > 0) "为你更新了${result}条内容" else "暂无更新，休息一会儿"
        visibility = View.VISIBLE
        // Dropping the pending hide first means a repeated call restarts the 2000 ms timer instead
        // of hiding early.
        removeCallbacks(hideAction)
        postDelayed(hideAction, 2000)
    }
}
