/*
 * Activity extension properties for a topic detail screen: a pull-to-refresh list, a
 * press-to-speak button, a status layout, a scroll header container, a title bar and a head view.
 * Each getter runs findViewById on every read and casts the result to the declared type. The
 * layout set on the activity must therefore hold each id with a view of that class, or the read
 * fails with a ClassCastException.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.b1

import android.app.Activity
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ScrollHeaderLayout
import com.tencent.dreamreader.components.topic.view.PressToSpeakButton
import com.tencent.dreamreader.components.topic.view.TopicHeadView
import com.tencent.dreamreader.components.topic.view.TopicTitleBar
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout

val Activity.topicDetailListLayout: PullToRefreshRecyclerFrameLayout get() = findViewById<PullToRefreshRecyclerFrameLayout>(R.id.topicDetailListLayout)
val Activity.pressToSpeakBtn: PressToSpeakButton get() = findViewById<PressToSpeakButton>(R.id.pressToSpeakBtn)
val Activity.topicDetailStatusLayout: StatusLayout get() = findViewById<StatusLayout>(R.id.topicDetailStatusLayout)
val Activity.topicScrollContainer: ScrollHeaderLayout get() = findViewById<ScrollHeaderLayout>(R.id.topicScrollContainer)
val Activity.topicTitleBar: TopicTitleBar get() = findViewById<TopicTitleBar>(R.id.topicTitleBar)
val Activity.topicHeadView: TopicHeadView get() = findViewById<TopicHeadView>(R.id.topicHeadView)
