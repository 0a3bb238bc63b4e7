/*
 * Activity properties for the random listen screen's root, title bar, play title, play, previous
 * and next buttons, and view pager, each looked up by id on every read. Nothing is cached, so each
 * access searches the view tree again, and a read before the layout is set, or on a layout without
 * the id, fails because every type is non-null.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_random_listen

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.RandomListen.view.RandomListenTitlebar

val Activity.mRandomListenRoot: FrameLayout get() = findViewById<FrameLayout>(R.id.mRandomListenRoot)
val Activity.mRandomTitleBar: RandomListenTitlebar get() = findViewById<RandomListenTitlebar>(R.id.mRandomTitleBar)
val Activity.playTitle: TextView get() = findViewById<TextView>(R.id.playTitle)
val Activity.playBtn: View get() = findViewById<View>(R.id.playBtn)
val Activity.previousBtn: View get() = findViewById<View>(R.id.previousBtn)
val Activity.nextBtn: View get() = findViewById<View>(R.id.nextBtn)
val Activity.playViewPager: ViewPager get() = findViewById<ViewPager>(R.id.playViewPager)
