/*
 * Shows the login screen with QQ and WeChat buttons and hands each tap to LoginPresenter, which
 * answers through the LoginView callbacks implemented here. Intent extras set the report source
 * and whether toasts appear, and a preference can hide one button. A lazily built progress dialog
 * shows while a login is pending; callbacks, quit, stop and destroy all try to dismiss it, and
 * success also closes the screen.
 */
package com.tencent.dreamreader.components.login

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.Splash.event.SplashEvent
import com.tencent.dreamreader.components.login.boss.LoginBossUtils
import com.tencent.dreamreader.components.login.module.cache.QQLoginHelper
import com.tencent.dreamreader.components.login.module.wx.WxApiHolder
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.report.boss.BossReportBuilder
import kotlinx.android.synthetic.main.aq.*

/**
 * 登录页
 */
@Suppress("DEPRECATION")
class LoginActivity : BaseActivity(), LoginContract.LoginView {

    companion object {
        private const val TAG = "LoginActivity"

        /**
         * Intent extra read as a boolean defaulting to true; false silences every toast this
         * screen shows.
         */
        val ENABLE_TOAST_KEY = "enableToast"
    }

    // Message for the loading dialog when showLoading receives resultFailed; null until
    // initStrings runs in onCreate.
    private var loginTipText: String? = null

    private var logoutTipText: String? = null

    private val mLoginPresenter: LoginPresenter by lazy { LoginPresenter(this) }

    // Kept as a separate Lazy so dismissLoadingDialog can test isInitialized without creating the
    // dialog.
    private val mLoadingDialogDelegate: Lazy<ProgressDialog> = lazy {
        ProgressDialog(this, R.style.ce).apply {
            isIndeterminate = true
            setCancelable(true)
        }
    }

    val mLoadingDialog: ProgressDialog by mLoadingDialogDelegate

    // Source screen from the intent, passed to the entry and cancel reports; when equal to
    // LoginBossUtils.getFavor() it adds extra click reports.
    private var loginFrom: String? = null

    private var enableToast: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.aq)

        initStrings()
        initIntent()
        setupClickListeners()

        LoginBossUtils.reportLoginFrom(loginFrom)
    }

    /**
     * 初始化一些字符串资源
     */
    private fun initStrings() {
        loginTipText = resources.getString(R.string.bw)
        logoutTipText = resources.getString(R.string.bz)
    }

    /**
     * 初始化Intent中的参数
     */
    private fun initIntent() {
        loginFrom = intent?.getStringExtra(LoginBossUtils.getFrom())
        // No intent gives true; otherwise a missing extra defaults to true, so only an explicit
        // false turns toasts off.
        enableToast = intent == null || (intent?.getBooleanExtra(ENABLE_TOAST_KEY, true) == true)

        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.d1))
        titleBar.findViewById<ImageButton>(R.id.leftBtn).setImageResource(R.drawable.h_)


        titleBar.rightPlayView.hide()

        hideUnusedLoginButtons()
    }

    private fun hideUnusedLoginButtons() {
        // Value "qq" hides the QQ container and "weixin" the WeChat one; any other value,
        // including the default, keeps both, and at most one is ever hidden.
        val delLogin = CommonPrefs.getString("del_login", "")
        //删掉部分登录
        if ("qq" == delLogin) {
            qqLoginContainer.visibility = View.GONE
        } else if ("weixin" == delLogin) {
            wechatLoginContainer.visibility = View.GONE
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Posts SplashEvent on release of the back key only when hasKeyDown is set, then lets the
        // base class handle the key as usual.
        if (hasKeyDown && keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            SplashEvent.post()
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 设置各个View的点击监听
     */
    @Suppress("DEPRECATION")
    private fun setupClickListeners() {
        // QQ login always starts on tap; the extra click report is sent only when the screen was
        // opened from the favor source.
        qqLoginIcon.setThrottledClickListener(View.OnClickListener {
            login(0)
            if (loginFrom == LoginBossUtils.getFavor()) {
                BossReportBuilder(BossClickEvent.TypeEnum.AUDIODETAIL_LOGIN_QQ.value).send()
            }
        })
        wechatLoginIcon.setThrottledClickListener(View.OnClickListener {
            // Without the WeChat app no login starts and the user only gets a toast, if toasts are
            // on.
            if (!WxApiHolder.getWxApi().isWXAppInstalled) {
                if (enableToast == true)
                    showToast(this.getString(R.string.dr))
            } else {
                login(1)
                if (loginFrom == LoginBossUtils.getFavor()) {
                    BossReportBuilder(BossClickEvent.TypeEnum.AUDIODETAIL_LOGIN_WX.value).send()
                }
            }
        })
        titleBar.findViewById<ImageButton>(R.id.leftBtn).setOnClickListener {
            quitActivity()
            LoginBossUtils.reportCancelClick(loginFrom)
        }
    }

    override fun setCreatePendingTransition() {
        this.overridePendingTransition(R.anim.a6, R.anim.a9)
    }

    override fun setFinishPendingTransition() {
        this.overridePendingTransition(R.anim.a_, R.anim.a7)
        super.finish()
    }

    private fun login(type: Int) {
        mLoginPresenter.login(type, this)
    }

    override fun onLoginSucceed(type: Int) {
        dismissLoadingDialog()

        if (enableToast == true)
            showToast(getString(R.string.bx))
        quitActivity()
        LoginBossUtils.reportLoginResult(type, LoginBossUtils.getSuccess())
    }

    override fun quitActivity() {
        super.quitActivity()
        dismissLoadingDialog()
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        // Clears LoginManager state on the way out; this builds the presenter if no login was ever
        // started.
        mLoginPresenter.logout()
        super.onDestroy()
    }

    fun dismissLoadingDialog() {
        // Dismisses only a dialog that exists, is showing and whose activity is not finishing;
        // otherwise nothing happens.
        if (mLoadingDialogDelegate.isInitialized() && mLoadingDialog.isShowing && !isFinishing) {
            mLoadingDialog.dismiss()
        }
    }

    override fun showTips(tips: String) {
        if (enableToast == true) {
            if (!TextUtils.isEmpty(tips))
                showToast(tips)
        }
    }

    override fun showLoading(type: Int) {
        if (isFinishing)
            return
        // Example: the presenter passes resultFailed (2) after a handler takes the login, giving
        // loginTipText; the Start event passes typeLoginSuccess (1), giving logoutTipText.
        val text = when (type) {
            LoginConstants.resultFailed -> loginTipText
            else -> logoutTipText
        }

        mLoadingDialog.setMessage(text)
        if (!isFinishing)
            mLoadingDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ登录的结果交给QQLoginHelper处理
        if (requestCode == 11101) {
            QQLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onLoginFailed(type: Int) {
        // Unlike success, failure and cancel leave the screen open so another login can be tapped.
        showTips(LoginConstants.textLoginFailed)
        dismissLoadingDialog()
        LoginBossUtils.reportLoginResult(type, LoginBossUtils.getFail())
    }

    override fun onLoginCancel(type: Int) {
        showTips(LoginConstants.textLoginCancelled)
        dismissLoadingDialog()
        LoginBossUtils.reportLoginResult(type, LoginBossUtils.getCancel())
    }

    override fun onStop() {
        super.onStop()
        dismissLoadingDialog()
    }
}
