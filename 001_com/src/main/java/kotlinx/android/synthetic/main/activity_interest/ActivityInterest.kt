/*
 * Activity properties for the loading or error area, the title bar and the recycler view, each
 * found by id whenever it is read.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_interest

import android.app.Activity
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LoadingOrErrorView
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx

val Activity.loadingErrArea: LoadingOrErrorView get() = findViewById<LoadingOrErrorView>(R.id.loadingErrArea)
/**
 * The lower-case titlebar reads R.id.titlebar, an id separate from the one behind titleBar in the
 * ab package.
 */
val Activity.titlebar: RightTextTitleBar get() = findViewById<RightTextTitleBar>(R.id.titlebar)
val Activity.interestRecyclerView: RecyclerViewEx get() = findViewById<RecyclerViewEx>(R.id.interestRecyclerView)
