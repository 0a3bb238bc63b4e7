@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_brief_layout

import android.app.Activity
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

val Activity.mPullRefreshLayout: PullToRefreshRecyclerFrameLayout get() = findViewById<PullToRefreshRecyclerFrameLayout>(R.id.mPullRefreshLayout)
val Activity.briefAssistant: View get() = findViewById<View>(R.id.briefAssistant)
