/*
 * Activity properties that look up the brief layout's root frame, title bar, pull-to-refresh list
 * frame and assistant view by id on every read, without caching.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_brief_layout

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar

val Activity.briefRootView: FrameLayout get() = findViewById<FrameLayout>(R.id.briefRootView)
val Activity.briefTitleBar: CommonTitleBar get() = findViewById<CommonTitleBar>(R.id.briefTitleBar)
/**
 * The property is declared as a specific View subclass, so if the id maps to a view of another
 * class, the cast fails when it is read.
 */
val Activity.mPullRefreshLayout: PullToRefreshRecyclerFrameLayout get() = findViewById<PullToRefreshRecyclerFrameLayout>(R.id.mPullRefreshLayout)
val Activity.briefAssistant: View get() = findViewById<View>(R.id.briefAssistant)
