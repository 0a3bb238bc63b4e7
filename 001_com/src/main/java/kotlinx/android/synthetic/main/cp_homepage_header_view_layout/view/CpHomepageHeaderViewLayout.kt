/*
 * View extension properties for a header with a bottom bar, a follow title button, a user icon and
 * a name. userIcon is typed AsyncImageView here, while the bt package reads the same id as
 * RoundedAsyncImageView.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.cp_homepage_header_view_layout.view

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.View.CpFollowTitleButton
import com.tencent.dreamreader.components.CpHomePage.View.UserBottomBarView
import com.tencent.dreamreader.modules.image.AsyncImageView

val View.bottomBar: UserBottomBarView get() = findViewById<UserBottomBarView>(R.id.bottomBar)
val View.listenBtn: CpFollowTitleButton get() = findViewById<CpFollowTitleButton>(R.id.listenBtn)
val View.userIcon: AsyncImageView get() = findViewById<AsyncImageView>(R.id.userIcon)
val View.name: TextView get() = findViewById<TextView>(R.id.name)
