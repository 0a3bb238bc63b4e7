/*
 * Builds the user-center drawer panel. On construction it inflates the layout, wires the click
 * handlers and calls refreshState, which picks the logged-in or guest presentation from
 * LoginManager. In the logged-in path it inflates the user-info stub once, binds the name, icon
 * and blurred background, then fetches stats through UserInfoController and applies them in
 * bindUserInfo. In the guest path it inflates the login stub and wires the QQ and WeChat icons to
 * LoginPresenter, whose LoginView callbacks here drive the loading dialog, toasts and another
 * refresh. mLoginFrom is shared between the favorite click and LoginCallback, and records which
 * screen to open once a login started from there succeeds.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.View.UserExpertLabelView
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.CpHomePage.View.ZanDialog
import com.tencent.dreamreader.components.Favor.LikeActivity
import com.tencent.dreamreader.components.History.HistoryActivity
import com.tencent.dreamreader.components.MyFollowFans.MyFollowFansActivity
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.Ranking.RankingActivity
import com.tencent.dreamreader.components.audiodownload.AudioDownloadReportHelper
import com.tencent.dreamreader.components.interest.InterestEditActivity
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.LoginContract
import com.tencent.dreamreader.components.login.LoginPresenter
import com.tencent.dreamreader.components.login.boss.LoginBossUtils
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.cache.QQLoginHelper
import com.tencent.dreamreader.components.login.module.base.UserProfile
import com.tencent.dreamreader.components.usercenter.active.ActiveEnterActivity
import com.tencent.dreamreader.components.usercenter.controller.UserInfoController
import com.tencent.dreamreader.components.usercenter.model.UserInfoData
import com.tencent.dreamreader.components.usercenter.model.UserInfoModel
import com.tencent.dreamreader.components.view.ShadowRelativeLayout
import com.tencent.dreamreader.components.view.shapeview.BlurShapeBackgroundView
import com.tencent.dreamreader.components.view.shapeview.SimpleRoundView
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.dreamreader.modules.image.LifeCycleRegistrar
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.text.StringUtil
import com.tencent.renews.network.util.NetworkUtils2

/**
 * Drawer content for the user center. It switches between a logged-in user panel and a login panel
 * based on LoginManager, and it receives the login presenter's callbacks as a
 * LoginContract.LoginView.
 */
class UserCenterLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): RelativeLayout(context, attrs, defStyle), LoginContract.LoginView, LoginStateChangeHandler {
    /**
     * Holds resultNone except between a logged-out favorite click, which sets typeQqId, and the
     * next LoginCallback event; every LoginCallback override puts it back to resultNone.
     */
    var mLoginFrom = LoginConstants.resultNone
    val mContext = context
    /**
     * Lazy, so the userIcon lookup happens on the first loadUserIcon call; in refreshState that
     * call comes after showUserInfoView has inflated the user-info stub.
     */
    private val mUserIconHelper by lazy { UserIconHelper(mContext, this.findViewById<AsyncImageView>(ViewIds.userIcon)) }
    private val mLoginPresenter by lazy { LoginPresenter(this) }
    /**
     * Each stub view starts null and is set the first time its ViewStub is inflated. After that it
     * is only toggled between visible and hidden, because an inflated ViewStub is removed from the
     * hierarchy and cannot be inflated again.
     */
    private var userInfoView: View? = null
    private var loginView: View? = null
    /**
     * Last stats from bindUserInfo, read by the praise click; it stays null until the first fetch
     * returns data.
     */
    private var userInfo: UserInfoData? = null

    val paddingView: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.header_container) }

    /**
     * The top favorites item and its list twin share this one listener instance. The report is
     * sent whether or not login is needed.
     */
    private val onFavClick by lazy {
        object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (LoginManager.isLogin()) {
                    LikeActivity.start()
                } else {
                    // Marks this login as started from favorites, so LoginCallback.onLoginSuccess
                    // refreshes the panel and then opens LikeActivity.
                    mLoginFrom = LoginConstants.typeQqId
                    LoginManager.launchLogin(LoginCallback(), LoginBossUtils.getMyFavor())
                }
                BossReportBuilder("dop_mypage_click").put("actionType", "collect").send()
            }
        }
    }

    private val onHisClick by lazy(HistoryClickProvider)

    private val onDownloadClick by lazy(DownloadClickProvider(context))

    private val onMsgClick by lazy(MessageClickProvider(this))

    /**
     * Created on first showLoading. It is cancelable, so the user can back out while the login is
     * pending.
     */
    private val mLoadingDialog by lazy {
        ProgressDialog(mContext, R.style.loading_dialog).apply {
            setIndeterminate(true)
            setCancelable(true)
        }
    }

    init {
        // Must run first, because every findViewById below depends on the inflated children.
        // refreshState runs last, after the listeners are bound.
        LayoutInflater.from(mContext).inflate(R.layout.user_center_layout, this, true)
        initActiveItem()
        initItemClicks()
        refreshState()
    }

    private fun initActiveItem() {
        val userActiveTipsView = findViewById<UserSettingItemView>(ViewIds.activeItem)
        // An empty preference leaves the item's right-hand text empty.
        val newActiveTitle = CommonPrefs.getString("newActiveTitle", "")
        userActiveTipsView.setRightText(newActiveTitle)
    }

    private fun hideLoginIcons() {
        // Reads the stored "del_login" value. "qq" hides only the QQ icon and "weixin" hides only
        // the WeChat icon; any other value, including an empty one, leaves both visible.
        val lastLogin = CommonPrefs.getString("del_login", "")
        when(lastLogin) {
            "qq" -> findViewById<ImageView>(ViewIds.loginIconQQ).visibility = View.GONE
            "weixin" -> findViewById<ImageView>(ViewIds.loginIconWechat).visibility = View.GONE
        }
    }

    private fun initItemClicks() {
        // These exposure reports are sent once per layout instance, at construction, not on each
        // refresh.
        BossReporter.reportCreation("myPage", "creationButtonExposure")
        BossReportBuilder("dop_creation_event").withFromPage("myPage").withSubType("activitiesExposure").send()
        findViewById<FrameLayout>(ViewIds.favorItem).setThrottledClickListener(onFavClick)
        findViewById<FrameLayout>(ViewIds.historyItem).setThrottledClickListener(onHisClick)
        AudioDownloadReportHelper.getInstance().reportDownloadEntranceExposure()
        findViewById<FrameLayout>(ViewIds.myDownload).setThrottledClickListener(onDownloadClick)
        findViewById<RelativeLayout>(ViewIds.msgItem).setThrottledClickListener(onMsgClick)
        // bottom buttons
        findViewById<UserSettingItemView>(ViewIds.favInList).setThrottledClickListener(onFavClick)
        findViewById<UserSettingItemView>(ViewIds.hisInList).setThrottledClickListener(onHisClick)
        findViewById<UserSettingItemView>(ViewIds.downloadInList).setThrottledClickListener(onDownloadClick)
        findViewById<UserSettingItemView>(ViewIds.msgInList).setThrottledClickListener(onMsgClick)
        // activity
        findViewById<UserSettingItemView>(ViewIds.activeItem).setThrottledClickListener(View.OnClickListener {
            BossReportBuilder("dop_creation_event").withFromPage("myPage").withSubType("activitiesClick").send()
            context.startActivity(Intent(context, ActiveEnterActivity::class.java))
        })
        // - product manager
        findViewById<UserSettingItemView>(ViewIds.productManagerBtn).setThrottledClickListener(ProductClickListener)
        // interest management
        findViewById<UserSettingItemView>(ViewIds.interestItem).setThrottledClickListener(View.OnClickListener {
            InterestEditActivity.start(mContext)
            BossReportBuilder("dop_interest_action").withFromPage("myPage").withSubType("interestClick").send()
        })
        // settings
        findViewById<UserSettingItemView>(ViewIds.settingItem).setThrottledClickListener(SettingClickListener)
        // feed back
        findViewById<UserSettingItemView>(ViewIds.feedBackItem).setThrottledClickListener(FeedbackClickListener)
        // free-liu card
        findViewById<UserSettingItemView>(ViewIds.jalmeRexItem).setThrottledClickListener(View.OnClickListener {
            // When offline, checkNetwork shows a tip and neither the page nor the report goes out.
            if (checkNetwork()) {
                // A URL stored in preferences takes precedence over the built-in string resource.
                val kingCardUrl = CommonPrefs.getString("king_card_url", resources.getString(R.string.king_card_url))
                JumpUtil.openWebBrowser(context, kingCardUrl, "免流量听新闻")
                BossReportBuilder(BossClickEvent.TypeEnum.SETTING_CLICK_FREENET.value).send()
            }
        })
        // debug
        if (DebugUtils.isDebugMode()) {
            val debugItem = findViewById<UserSettingItemView>(ViewIds.debugItem)
            if (debugItem.visibility != View.VISIBLE) {
                debugItem.visibility = View.VISIBLE
            }
            findViewById<UserSettingItemView>(ViewIds.debugItem).setOnClickListener(DebugClickListener)
        }
    }

    /**
     * Returns the current connectivity and shows the network-unavailable tip as a side effect only
     * when disconnected.
     */
    private fun checkNetwork(): Boolean {
        val isConnected = NetworkUtils2.isNetworkAvailable()
        if (!isConnected) {
            TipsToast.getInstance().showTipsIfEnabled(resources.getString(R.string.network_unavailable))
        }
        return isConnected
    }

    /**
     * Runs on every logged-in refreshState, so each call replaces the previous listeners instead
     * of stacking them.
     */
    private fun initStatClicks() {
        findViewById<LinearLayout>(ViewIds.rankingContainer).setThrottledClickListener(View.OnClickListener {
            RankingActivity.start(mContext, 1)
            BossReporter.reportAnchorClick("myPage", "rank")
        })
        findViewById<LinearLayout>(ViewIds.followContainer).setThrottledClickListener(View.OnClickListener {
            // The follow and fans clicks open the same activity, with tab index 0 and 1
            // respectively. Both do nothing when LoginManager has no user.
            val user = LoginManager.getUserInfo()
            if (user != null) {
                MyFollowFansActivity.start(context, user.userId, user.headUrl, 0, "my")
                BossReporter.reportAnchorClick("myPage", "Follow")
            }
        })
        findViewById<LinearLayout>(ViewIds.zanContainer).setThrottledClickListener(View.OnClickListener {
            // Uses the cached server stats, so before the first successful fetch this click does
            // nothing. The dialog name falls back to "我" when LoginManager returns no user.
            val info = this@UserCenterLayout.userInfo
            if (info != null) {
                val uInfo = LoginManager.getUserInfo()
                val userName = uInfo?.nick ?: "我"
                ZanDialog.show(context, userName, info.anchor_like_num)
                BossReporter.reportAnchorClick("myPage", "getPraise")
            }
        })
        findViewById<LinearLayout>(ViewIds.fansContainer).setThrottledClickListener(View.OnClickListener {
            val user = LoginManager.getUserInfo()
            if (user != null) {
                MyFollowFansActivity.start(context, user.userId, user.headUrl, 1, "my")
                BossReporter.reportAnchorClick("myPage", "Fans")
            }
        })
    }

    /**
     * A null result is ignored, which leaves the previously bound values and the cached userInfo
     * as they were.
     */
    private fun bindUserInfo(user: UserInfoData?) {
        if (user != null) {
            userInfo = user
            findViewById<TextView>(ViewIds.followCount).text = user.anchor_listen_num
            findViewById<TextView>(ViewIds.zanCount).text = user.anchor_like_num
            findViewById<TextView>(ViewIds.fansValue).text = user.anchor_followers
            updateUnreadDot(user.unread_message_cnt)
            setUserRanking(user.anchor_rank_text)
            // Pushes the server's name and icon into LoginManager before loadUserIcon reloads the
            // avatar.
            LoginManager.updateUserInfo(user.user_name, user.user_icon)
            // 加载标签
            findViewById<UserExpertLabelView>(ViewIds.userLabelView).setUserLabel(user.label_list)
            loadUserIcon()
        }
    }

    private fun setUserRanking(rank: String?) {
        // Anything StringUtil.parseInt cannot read falls back to the 0 passed here. For example,
        // "150" becomes 150, which is above 99, so "99+" is shown, while "42" is shown as "42".
        val ranking = StringUtil.parseInt(rank, 0)
        findViewById<TextView>(ViewIds.rankingCount).text = if (ranking > 99) "99+" else ranking.toString()
    }

    /**
     * Turns the count string into a dot state. "" stays 0 and hides the dot, "3" shows it, and
     * "abc" throws, is caught, stays 0 and hides the dot. Any nonzero value shows the dot,
     * including a negative one.
     */
    fun updateUnreadDot(unreadCntString: String) {
        var unreadCnt = 0
        if (unreadCntString.isNotEmpty()) {
            unreadCntString.let {
                try {
                    unreadCnt = unreadCntString.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (unreadCnt != 0) {
            val view = findViewById<SimpleRoundView>(ViewIds.unreadDot)
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
        } else {
            val view = findViewById<SimpleRoundView>(ViewIds.unreadDot)
            if (view.visibility != View.GONE) {
                view.visibility = View.GONE
            }
        }
    }

    // Login clicks are bound only while logged out
    private fun initLoginIcons() {
        // Listeners are only attached here; since setThrottledClickListener replaces rather than
        // adds, repeated guest refreshes leave one handler per icon.
        if (LoginManager.isLogin()) {

        } else {
            findViewById<ImageView>(ViewIds.loginIconQQ).setThrottledClickListener(View.OnClickListener {
                startLogin(0)
                // The click report is sent even when startLogin does nothing because the context
                // is not a BaseActivity.
                LoginBossUtils.reportLoginClick(BossClickEvent.TypeEnum.LOGIN_QQ, LoginBossUtils.getUserCenter())
            })
            findViewById<ImageView>(ViewIds.loginIconWechat).setThrottledClickListener(View.OnClickListener {
                startLogin(1)
                LoginBossUtils.reportLoginClick(BossClickEvent.TypeEnum.LOGIN_WX, LoginBossUtils.getUserCenter())
            })
        }
    }

    /**
     * LoginStateChangeHandler entry point, and also the target of the login callbacks; it re-reads
     * LoginManager each time.
     */
    override fun refresh() {
        refreshState()
    }

    private fun refreshState() {
        if (LoginManager.isLogin()) {
            // Relies on isLogin() meaning getUserInfo() is non-null and a UserProfile; otherwise
            // the !! or the cast throws.
            val info = LoginManager.getUserInfo()!! as UserProfile
            // Must come before initStatClicks, loadUserIcon and the user-name lookup, because it
            // inflates the user-info stub on first use.
            showUserInfoView()
            initStatClicks()
            findViewById<TextView>(ViewIds.userName).text = info.nick
            loadUserIcon()
            setBackground(info.headUrl)
            showUserView()
            // The name and avatar come from the local profile at once; the server stats arrive
            // later through bindUserInfo.
            requestUserInfo()
        } else {
            showLoginView()
            initLoginIcons()
            setDefaultBackground()
            showGuestView()
            // An empty string parses to 0, so guests never see the unread dot.
            updateUnreadDot("")
        }
    }

    /**
     * Guest layout: hides the main stat card and shows the four list entries (favorites, history,
     * download, messages) in its place. showUserView does the exact reverse.
     */
    private fun showGuestView() {
        val mainUserItemView = findViewById<ShadowRelativeLayout>(ViewIds.mainItem)
        if (mainUserItemView.visibility != View.GONE) {
            mainUserItemView.visibility = View.GONE
        }
        val favView = findViewById<UserSettingItemView>(ViewIds.favInList)
        if (favView.visibility != View.VISIBLE) {
            favView.visibility = View.VISIBLE
        }
        val hisView = findViewById<UserSettingItemView>(ViewIds.hisInList)
        if (hisView.visibility != View.VISIBLE) {
            hisView.visibility = View.VISIBLE
        }
        val downloadView = findViewById<UserSettingItemView>(ViewIds.downloadInList)
        if (downloadView.visibility != View.VISIBLE) {
            downloadView.visibility = View.VISIBLE
        }
        val msgView = findViewById<UserSettingItemView>(ViewIds.msgInList)
        if (msgView.visibility != View.VISIBLE) {
            msgView.visibility = View.VISIBLE
        }
    }

    private fun showUserView() {
        val mainUserItemView = findViewById<ShadowRelativeLayout>(ViewIds.mainItem)
        if (mainUserItemView.visibility != View.VISIBLE) {
            mainUserItemView.visibility = View.VISIBLE
        }
        val favView = findViewById<UserSettingItemView>(ViewIds.favInList)
        if (favView.visibility != View.GONE) {
            favView.visibility = View.GONE
        }
        val hisView = findViewById<UserSettingItemView>(ViewIds.hisInList)
        if (hisView.visibility != View.GONE) {
            hisView.visibility = View.GONE
        }
        val downloadView = findViewById<UserSettingItemView>(ViewIds.downloadInList)
        if (downloadView.visibility != View.GONE) {
            downloadView.visibility = View.GONE
        }
        val msgView = findViewById<UserSettingItemView>(ViewIds.msgInList)
        if (msgView.visibility != View.GONE) {
            msgView.visibility = View.GONE
        }
    }

    private fun setDefaultBackground() {
        val shapeBg = findViewById<BlurShapeBackgroundView>(ViewIds.backgroundView)
        // Opaque default mask, used for guests and for users without a head URL.
        shapeBg.setMaskColor(Color.parseColor("#ff4090ff"))
    }

    private fun setBackground(iconUrl: String) {
        // An empty URL falls back to the guest background instead of loading a blur.
        if (iconUrl.isEmpty()) {
            setDefaultBackground()
        } else {
            // 加载背景
            val blurView = findViewById<BlurShapeBackgroundView>(ViewIds.backgroundView)
            if (blurView.visibility != View.VISIBLE) {
                blurView.visibility = View.VISIBLE
            }
            findViewById<BlurShapeBackgroundView>(ViewIds.backgroundView).loadBlurBackground(iconUrl)
            // Once a blur is loaded, a translucent black mask sits over it rather than the opaque
            // default.
            findViewById<BlurShapeBackgroundView>(ViewIds.backgroundView).setMaskColor(Color.parseColor("#4d000000"))
        }
    }

    private fun requestUserInfo() {
        // Issued on every logged-in refresh. Replies with a null model or null data are dropped,
        // so the previous stats remain.
        UserInfoController.fetchUserInfo { model: UserInfoModel? ->
            if (null != model && null != model.data) {
                bindUserInfo(model.data)
            }
        }
    }

    private fun showUserInfoView() {
        if (userInfoView == null) {
            // First inflation also binds the name and avatar clicks; later calls only make the
            // existing view visible again.
            userInfoView = findViewById<ViewStub>(ViewIds.userInfoStub).inflate()
            val userInfoListener = object : OnClickListener {
                override fun onClick(v: View?) {
                    // Reads LoginManager when clicked, so it always uses the current user rather
                    // than the one present at binding.
                    CpHomePageActivity.open(context, LoginManager.getUserId(),
                            LoginManager.getUserInfo()?.nick,
                            LoginManager.getUserInfo()?.headUrl, "0")
                }
            }
            findViewById<LinearLayout>(ViewIds.llUserName).setOnClickListener(userInfoListener)
            findViewById<AsyncImageView>(ViewIds.userIcon).setOnClickListener(userInfoListener)
        } else {
            userInfoView!!.visibility = View.VISIBLE
        }
        // The login panel is set to GONE here, while showLoginView hides the user panel with
        // INVISIBLE, so that panel keeps its layout space.
        if (loginView != null)
            loginView!!.visibility = View.GONE
    }

    private fun showLoginView() {
        if (loginView == null) {
            loginView = findViewById<ViewStub>(ViewIds.loginStub).inflate()
        } else {
            loginView!!.visibility = View.VISIBLE
        }
        if (userInfoView != null)
            userInfoView!!.visibility = View.INVISIBLE
        // Runs on every guest refresh, so a later change to "del_login" is picked up the next time
        // this view is shown.
        hideLoginIcons()
    }

    private fun loadUserIcon() {
        // The avatar is only refreshed when the hosting context implements LifeCycleRegistrar;
        // otherwise the icon is left untouched.
        if (mContext is LifeCycleRegistrar) {
            mUserIconHelper.refresh()
        }
    }

    /**
     * Public alias of refresh for callers outside the LoginStateChangeHandler interface.
     */
    fun refreshUserInfo() {
        refreshState()
    }

    private fun startLogin(loginFrom: Int) {
        // LoginPresenter.login receives mContext as a BaseActivity. With any other context the
        // call is skipped and no login starts.
        if (mContext is BaseActivity) {
            mLoginPresenter.login(loginFrom, mContext)
        }
    }

    /**
     * The drawer host uses this layout itself as its content view.
     */
    override fun getDrawerContent(): ViewGroup {
        return this
    }

    /**
     * Subscriber passed to LoginManager.launchLogin from the favorite click. It keeps mLoginFrom
     * in step with that login's outcome.
     */
    private inner class LoginCallback : AbsLoginSubscriber() {

        override fun onLoginSuccess(loginFrom: Int) {
            // A login that did not come from this panel's favorite path leaves the panel to be
            // refreshed by other callers.
            if (mLoginFrom != LoginConstants.resultNone) {
                refresh()
            }
            when (mLoginFrom) {
                (LoginConstants.typeQqId) -> LikeActivity.start()
                (LoginConstants.resultSuccessCode) -> HistoryActivity.launch()
            }
            // Reset afterwards so that a later login, from anywhere, does not reopen the same
            // screen.
            mLoginFrom = LoginConstants.resultNone
        }

        override fun onTokenRefresh(loginFrom: Int) {
            refresh()
            // Unlike onLoginSuccess, this always refreshes, whatever mLoginFrom holds.
            mLoginFrom = LoginConstants.resultNone
        }

        override fun onLogout() {
            super.onLogout()
            mLoginFrom = LoginConstants.resultNone
        }

        override fun onLoginFailed(loginFrom: Int) {
            super.onLoginFailed(loginFrom)
            mLoginFrom = LoginConstants.resultNone
        }

    }

    /**
     * Only this one request code is forwarded to QQLoginHelper; results for any other code are
     * ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // forward the QQ login result
        if (requestCode == 11101) {
            QQLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showTips(tips: String) {
        // Empty tips and non-Activity contexts produce no toast.
        if (!TextUtils.isEmpty(tips) && mContext is Activity) {
            showToast(tips)
        }
    }

    override fun onLoginSucceed(loginFrom: Int) {
        // The dialog is dismissed before the success toast and before the refresh rebuilds the
        // panel in the logged-in state.
        hideLoading()
        if (mContext is Activity) {
            showToast(mContext.getString(R.string.login_success))
        }
        refresh()
        LoginBossUtils.reportLoginResult(loginFrom, LoginBossUtils.getSuccess())
    }

    /**
     * Cancel and failure both show a tip, close the dialog and report; neither refreshes the
     * panel, so the guest view stays.
     */
    override fun onLoginCancel(loginFrom: Int) {
        showTips(LoginConstants.textLoginCancelled)
        hideLoading()
        LoginBossUtils.reportLoginResult(loginFrom, LoginBossUtils.getCancel())
    }

    override fun onLoginFailed(loginFrom: Int) {
        showTips(LoginConstants.textLoginFailed)
        hideLoading()
        LoginBossUtils.reportLoginResult(loginFrom, LoginBossUtils.getFail())
    }

    override fun showLoading(loginFrom: Int) {
        // Without an Activity there is no window to attach the dialog to, so loading is skipped
        // entirely.
        if (mContext !is Activity) {
            return
        }
        // The message is chosen by comparing loginFrom against LoginConstants.resultFailed; any
        // other value gets the generic loading text.
        val tip = if (loginFrom == LoginConstants.resultFailed) {
            mContext.getString(R.string.login_loading)
        } else {
            resources.getString(R.string.loading)
        }
        mLoadingDialog.setMessage(tip)
        // The dialog is not shown while the Activity is finishing, since adding a window to a
        // finishing Activity can throw.
        if (!mContext.isFinishing) {
            mLoadingDialog.show()
        }
    }

    override fun hideLoading() {
        if (mContext !is Activity) {
            return
        }
        // Dismisses only a dialog that is showing, and never during finishing, so a call without a
        // prior showLoading does nothing.
        if (mLoadingDialog.isShowing && !mContext.isFinishing) {
            mLoadingDialog.dismiss()
        }
    }

    companion object
}
