/*
 * View extension properties for a user header layout: name, sign, sex image, icon, an expert
 * label, a follow button, an edit switcher and edit entry, a bottom bar, and the fans, follow, zan
 * and ranking containers with a zan count. Each read searches the receiver's subtree by id again.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.bt.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.AbsUserExpertLabelView
import com.tencent.dreamreader.components.CpHomePage.View.CpFollowButton
import com.tencent.dreamreader.components.CpHomePage.View.UserBottomBarView
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView

val View.cpHeadRootView: View get() = findViewById<View>(R.id.cpHeadRootView)
val View.bottomBar: UserBottomBarView get() = findViewById<UserBottomBarView>(R.id.bottomBar)
/**
 * A ViewSwitcher shows one of its two children at a time. This getter only finds it; the caller
 * chooses which child is shown.
 */
val View.editSwitcher: ViewSwitcher get() = findViewById<ViewSwitcher>(R.id.editSwitcher)
val View.headCpSign: TextView get() = findViewById<TextView>(R.id.headCpSign)
val View.anchorLabelView: AbsUserExpertLabelView get() = findViewById<AbsUserExpertLabelView>(R.id.anchorLabelView)
val View.headListenBtn: CpFollowButton get() = findViewById<CpFollowButton>(R.id.headListenBtn)
val View.cpSexImg: ImageView get() = findViewById<ImageView>(R.id.cpSexImg)
/**
 * The cp_homepage_header_view_layout package declares bottomBar and userIcon with the same ids,
 * and there userIcon is typed AsyncImageView. The imported package decides the cast.
 */
val View.userIcon: RoundedAsyncImageView get() = findViewById<RoundedAsyncImageView>(R.id.userIcon)
val View.headUserName: TextView get() = findViewById<TextView>(R.id.headUserName)
val View.cpHeaderContainer: View get() = findViewById<View>(R.id.cpHeaderContainer)
val View.editUserInfo: View get() = findViewById<View>(R.id.editUserInfo)
val View.fansContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.fansContainer)
val View.followContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.followContainer)
val View.zanContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.zanContainer)
val View.rankingContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.rankingContainer)
val View.zanCount: TextView get() = findViewById<TextView>(R.id.zanCount)
