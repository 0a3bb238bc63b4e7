/*
 * View extension properties for a root layout holding a sub pager, a main tab bar, a search bar, a
 * status layout, a color shape background and a sub container. Each read runs findViewById on the
 * receiver again. subViewPager has the same ViewPagerEx type as the aj package's viewPager but
 * sits under another id.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.fragment_sub_root.view

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Excellent.view.SearchWithVoiceView
import com.tencent.dreamreader.components.main.view.MainTabBar
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx
import com.tencent.dreamreader.modules.video.view.shapebackgroud.ColorShapeBackgroudView
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout

val View.subViewPager: ViewPagerEx get() = findViewById<ViewPagerEx>(R.id.subViewPager)
val View.mainTabBar: MainTabBar get() = findViewById<MainTabBar>(R.id.mainTabBar)
val View.searchBar: SearchWithVoiceView get() = findViewById<SearchWithVoiceView>(R.id.searchBar)
val View.mainPageStatusLayout: StatusLayout get() = findViewById<StatusLayout>(R.id.mainPageStatusLayout)
val View.colorShapeBgView: ColorShapeBackgroudView get() = findViewById<ColorShapeBackgroudView>(R.id.colorShapeBgView)
val View.subContainer: View get() = findViewById<View>(R.id.subContainer)
