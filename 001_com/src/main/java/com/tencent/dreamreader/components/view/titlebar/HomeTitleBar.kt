/*
 * Home screen title bar with three tabs (excellent, explorer, random) and a user icon. On
 * construction it loads the user icon, deselects all tabs and wires the icon to open the user
 * centre. Each select method points the right-hand play view at that tab's provider id, selects
 * that tab, deselects the other two and sends a click report, so exactly one tab is selected after
 * any of them. The explorer tab also clears its red dot, which updateExplorerRedDot can only turn
 * on.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.Id
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.home.find.reddot.RedDotManager
import com.tencent.dreamreader.components.usercenter.UserCenterActivity
import com.tencent.dreamreader.components.usercenter.view.UserIconHelper
import com.tencent.dreamreader.components.view.titlebar.View.HomeRandomTitleBarItemView
import com.tencent.dreamreader.components.view.titlebar.View.HomeTitleBarItemView
import com.tencent.dreamreader.report.boss.BossClickReporter

open class HomeTitleBar @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {

    val userIconHelper: UserIconHelper

    /**
     * No tab starts selected; the host has to call one of the select methods to pick the first
     * tab.
     */
    init {
        // Found as an ImageButton, which UserIconHelper takes as the ImageView it is.
        userIconHelper = UserIconHelper(context, findViewById<ImageButton>(Id.userIcon))
        userIconHelper.refresh()

        findViewById<HomeTitleBarItemView>(Id.excellent).deselect()
        findViewById<HomeTitleBarItemView>(Id.explorer).deselect()
        findViewById<HomeRandomTitleBarItemView>(Id.random).deselect()

        bindUserIconClick()
    }

    fun refreshUserIcon(){
        userIconHelper.refresh()
    }

    /**
     * Layout that must contain userIcon, excellent, explorer, random and titleBarRightPlayView,
     * since every lookup in this class assumes them.
     */
    override fun getLayoutResId(): Int = R.layout.home_titlebar_layout

    fun bindUserIconClick() {
        findViewById<ImageButton>(Id.userIcon).setOnClickListener(UserIconClickListener)
    }

    /**
     * Each read repeats the lookup; the view is exposed only as a plain View.
     */
    val excellentBtn: View
        get() = findViewById<HomeTitleBarItemView>(Id.excellent)

    val explorerBtn: View
        get() = findViewById<HomeTitleBarItemView>(Id.explorer)

    val randomBtn: View
        get() = findViewById<HomeRandomTitleBarItemView>(Id.random)

    val userIconView: View
        get() = findViewById<ImageButton>(Id.userIcon)

    /**
     * Each select method sets the play view's providerId and page flag, selects one tab, and
     * deselects the other two. Only the excellent tab sets mIsThisPlayingPage to true.
     */
    fun selectRandomTab() {
        findViewById<HomeTitleBarRightPlayView>(Id.titleBarRightPlayView).providerId = "tab_random_listen"
        findViewById<HomeTitleBarRightPlayView>(Id.titleBarRightPlayView).mIsThisPlayingPage = false

        findViewById<HomeRandomTitleBarItemView>(Id.random).select()
        findViewById<HomeTitleBarItemView>(Id.excellent).deselect()
        findViewById<HomeTitleBarItemView>(Id.explorer).deselect()

        // Reported on every call, including programmatic ones, not only on user taps.
        BossClickReporter(BossClickEvent.TypeEnum.RANDOM_LISTEN_BTN_CLICK.value).report()
    }

    fun selectExcellentTab() {
        findViewById<HomeTitleBarRightPlayView>(Id.titleBarRightPlayView).providerId = "tab_excellent"
        findViewById<HomeTitleBarRightPlayView>(Id.titleBarRightPlayView).mIsThisPlayingPage = true

        findViewById<HomeTitleBarItemView>(Id.excellent).select()
        findViewById<HomeTitleBarItemView>(Id.explorer).deselect()
        findViewById<HomeRandomTitleBarItemView>(Id.random).deselect()

        BossClickReporter(BossClickEvent.TypeEnum.EXCELLENT_TAB_CLICK.value).report()
    }

    /**
     * Only ever shows the dot. With a pending tab_explorer red dot and the explorer tab not
     * selected, it turns the dot on; otherwise it leaves the current dot state unchanged.
     */
    fun updateExplorerRedDot() {
        if (RedDotManager.getInstance().hasRedDot("tab_explorer")
                && !findViewById<HomeTitleBarItemView>(Id.explorer).hasSelected) {
            findViewById<HomeTitleBarItemView>(Id.explorer).setRedDotVisibility(true)
        }
    }

    fun selectExplorerTab() {
        findViewById<HomeTitleBarRightPlayView>(Id.titleBarRightPlayView).providerId = "tab_explorer"
        findViewById<HomeTitleBarRightPlayView>(Id.titleBarRightPlayView).mIsThisPlayingPage = false

        // Marking the dot read in the manager as well as hiding it keeps the manager and the view
        // in step.
        RedDotManager.getInstance().markRead("tab_explorer")

        findViewById<HomeTitleBarItemView>(Id.explorer).setRedDotVisibility(false)

        findViewById<HomeTitleBarItemView>(Id.explorer).select()
        findViewById<HomeTitleBarItemView>(Id.excellent).deselect()
        findViewById<HomeRandomTitleBarItemView>(Id.random).deselect()

        BossClickReporter(BossClickEvent.TypeEnum.EXPLORER_TAB_CLICK.value).report()
    }

    /**
     * Singleton listener with no reference to the title bar, shared by every instance. A tap opens
     * the user centre and then reports a my-page click.
     */
    internal object UserIconClickListener : View.OnClickListener{
        override fun onClick(view: View?) {
            UserCenterActivity.start()
            BossClickReporter(BossClickEvent.TypeEnum.CLICK_MYPAGE.value).report()
        }
    }
}
