/*
 * Extension properties on Activity that find a pager and two views by id, searching the window's
 * view hierarchy again on every read.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.aj

import android.app.Activity
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx

val Activity.viewPager: ViewPagerEx get() = findViewById<ViewPagerEx>(R.id.viewPager)
val Activity.preMenu: View get() = findViewById<View>(R.id.preMenu)
val Activity.save: View get() = findViewById<View>(R.id.save)
