/*
 * Activity extension properties for a detail page: a bottom container, a title bar and title
 * layout, a draw-observable root layout, a debug text and a comment button. Each read calls
 * findViewById on the activity again, and the cast to the declared type is checked at that access.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.bx

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.CommentButton
import com.tencent.dreamreader.components.view.DrawObservable.DrawObservableRelativeLayout
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.DetailTitleBar

val Activity.bottomContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.bottomContainer)
val Activity.mDetailTitleBar: DetailTitleBar get() = findViewById<DetailTitleBar>(R.id.mDetailTitleBar)
val Activity.mDetailRoot: DrawObservableRelativeLayout get() = findViewById<DrawObservableRelativeLayout>(R.id.mDetailRoot)
val Activity.debugInfo: TextView get() = findViewById<TextView>(R.id.debugInfo)
val Activity.detailCommentButton: CommentButton get() = findViewById<CommentButton>(R.id.detailCommentButton)
val Activity.titleLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.titleLayout)
