/*
 * Builds the settings screen: a vertical list of SettingItem rows, built once into a lazy list and
 * shown through SettingsContainerAdapter, which picks a row view from each item's type. The nested
 * listeners do the row actions, such as clearing the cache, toggling push or autoplay, and opening
 * the about, privacy or logout flows, and most of them also send a click report. onCreate inflates
 * the layout, fills the list and wires the title bar. About 200 ms later it runs an update check
 * whose mode comes from the launch intent.
 */
package com.tencent.dreamreader.components.usercenter

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.DetailPages.NavActivity
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.VersionUpdate.UpdateManager
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.utils.LoginUtils
import com.tencent.dreamreader.components.slidingout.SlidingBaseActivity
import com.tencent.dreamreader.components.usercenter.model.SettingItem
import com.tencent.dreamreader.components.usercenter.view.SettingCheckUpdateItemView
import com.tencent.dreamreader.components.usercenter.view.SettingCommonItemView
import com.tencent.dreamreader.components.usercenter.view.SettingSwitchButton
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.push.PushSwitchManager
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.renews.network.util.NetworkUtils2

class SettingActivity : NavActivity() {

    companion object {
        private val AUTO_UPDATE_KEY = "auto_update"
        private val TAG = "SettingActivity"
        fun getAutoUpdateKey(): String = AUTO_UPDATE_KEY

        /**
         * checkUpdate is stored under AUTO_UPDATE_KEY and read back only in initVersionUpdate:
         * true selects the silent check type, false the force type.
         */
        fun launch(checkUpdate: Boolean) {
            val intent = Intent()
            // The start goes through the context from Application.getInstance(), not through
            // an Activity, so the new-task flag is set to let that context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setClass(Application.getInstance(), SettingActivity::class.java)
            intent.putExtra(getAutoUpdateKey(), checkUpdate)
            Application.getInstance().startActivity(intent)
        }

        /**
         * Same as launch(false), so the delayed check uses the force type.
         */
        fun start() {
            launch(false)
        }
    }

    /**
     * Both lazies are first touched in initRecyclerView, after setContentView; the item list is
     * filled only once, so rows such as logout reflect the login state at that moment.
     */
    private val mSettingsContainerAdapter: SettingsContainerAdapter by lazy { SettingsContainerAdapter(this@SettingActivity) }
    private val mSettingItems: MutableList<SettingItem> by lazy {
        mutableListOf<SettingItem>().apply { initSettingItems(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ax)
        initRecyclerView()
        initTitleBar()
        // Posted on the application object with a 200 ms delay so the check starts after onCreate
        // has returned; the lambda reads the activity's intent when it runs.
        Application.getInstance().postDelayed({ initVersionUpdate() }, 200)
    }

    private fun initRecyclerView() {
        this.apply {
            val layoutManager = LinearLayoutManager(this@SettingActivity)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            layoutManager.canScrollHorizontally()
            findViewById<RecyclerViewEx>(ResourceIds.ViewIds.settingsContainerRv)
                    .setLayoutManager(layoutManager)
            findViewById<RecyclerViewEx>(ResourceIds.ViewIds.settingsContainerRv)
                    .adapter = mSettingsContainerAdapter
            // Hands the adapter the same list instance that ClearCacheClickListener later edits in
            // place before calling notifyDataSetChanged.
            mSettingsContainerAdapter.setData2(mSettingItems)
        }
    }

    private fun initVersionUpdate() {
        // A missing extra defaults to false, which takes the force branch.
        if (intent.getBooleanExtra(getAutoUpdateKey(), false)) {
            UpdateManager.checkUpdate(this@SettingActivity, UpdateManager.getTypeSilent())
        } else {
            UpdateManager.checkUpdate(this@SettingActivity, UpdateManager.getTypeForce())
        }
    }

    private fun initTitleBar() {
        findViewById<CommonTitleBar>(ResourceIds.ViewIds.titleBar)
                .setLeftBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        quitActivity()
                    }
                })
    }

    /**
     * Row order matters: the clear-cache row must stay at index 0 because ClearCacheClickListener
     * updates settingItems[0] directly.
     */
    private fun initSettingItems(settingItems: MutableList<SettingItem>) {
        // The cache size is divided by 1024 twice and followed by a unit string, so 3145728 shows
        // as 3; it is computed once, when the list is built.
        settingItems.add(SettingItem(
                getString(R.string.av),
                "",
                ClearCacheClickListener(settingItems),
                "${CacheManager.getCacheSize() / 1024 / 1024}${getString(R.string.w)}",
                false
        ))
        // The last argument here is 1, the value that createSettingItemView maps to
        // SettingCheckUpdateItemView; every other row gets SettingCommonItemView.
        settingItems.add(SettingItem(
                getString(R.string.`as`),
                "",
                null,
                null,
                false,
                true,
                false,
                null,
                1
        ))
        // The switch row is built with a literal true for isSwitchOn; later changes are written
        // out by NotificationSwitchListener through PushSwitchManager.
        settingItems.add(SettingItem(
                getString(R.string.d0),
                "",
                null,
                isHighlighted = false,
                isSwitchOn = true,
                switchListener = NotificationSwitchListener
        ))
        settingItems.add(SettingItem(
                getString(R.string.bj),
                "",
                null,
                isHighlighted = false,
                isSwitchOn = true,
                switchListener = AutoPlaySwitchListener
        ))
        settingItems.add(SettingItem(
                getString(R.string.a9),
                "",
                AboutClickListener
        ))
        settingItems.add(SettingItem(
                getString(R.string.cw),
                "",
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // checkLoginState only tests network availability; an offline tap shows a
                        // tip and skips both the page and the report.
                        if (!checkLoginState()) {
                            return
                        }
                        jumpPrivacyProtocol()
                        BossReportBuilder(BossClickEvent.TypeEnum.SETTING_CLICK_PRIVACY.value)
                                .send()
                    }
                }
        ))
        settingItems.add(SettingItem(
                getString(R.string.cx),
                "",
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        PrivacySettingActivity.start(this@SettingActivity)
                    }
                }
        ))
        // The logout row is added only when a user is logged in at the time the list is built, and
        // it is always the last row.
        if (LoginManager.isLogin()) {
            settingItems.add(SettingItem(
                    getString(R.string.c0),
                    "",
                    LogoutClickListener(),
                    isHighlighted = false,
                    isVisible = false
            ))
        }
    }

    /**
     * Returns false and shows a tip when no network is available; it does not look at login state.
     */
    private fun checkLoginState(): Boolean {
        val isNetWorkAvailable = NetworkUtils2.isNetworkAvailable()
        if (!isNetWorkAvailable) {
            TipsToast.getInstance().showTipsIfEnabled(resources.getString(R.string.di))
            return false
        }
        return true
    }

    private fun jumpPrivacyProtocol() {
        // A URL saved in CommonPrefs under "platform_protocol_url" wins; otherwise the string
        // resource is the fallback.
        val platformProtocolUrl = CommonPrefs.getString("platform_protocol_url", getString(R.string.cv))
        JumpUtil.openWebBrowser(this@SettingActivity, platformProtocolUrl, getString(R.string.cw))
    }

    /**
     * Row views come from SettingItem.type: type 1 gets the update-check view, and every other
     * value gets the common view.
     */
    class SettingsContainerAdapter(private val activity: SlidingBaseActivity) : HeaderFooterAdapter<SettingItem>() {
        override fun getItemType(position: Int): Int {
            return getItem2(position).type
        }

        override fun createItemView(parent: ViewGroup?, viewType: Int): View {
            return createSettingItemView(parent, viewType)
        }

        fun createSettingItemView(parent: ViewGroup?, viewType: Int): ViewGroup {
            return when (viewType) {
                // parent is force-unwrapped, so a null parent throws here.
                1 -> SettingCheckUpdateItemView(parent!!.context)
                else -> SettingCommonItemView(parent!!.context)
            }
        }

        override fun bindItem(itemViewHolder: ItemViewHolder?, data: SettingItem?, pos: Int) {
            // Only SettingCommonItemView rows receive their SettingItem; the type-1 update-check
            // view is created but not bound here.
            if (itemViewHolder?.itemView is SettingCommonItemView) {
                (itemViewHolder.itemView as SettingCommonItemView).setData(data)
            }
        }
    }

    inner class ClearCacheClickListener constructor(private val settingItems: MutableList<SettingItem>) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The clear callback is moved to the UI thread before it touches the list and the
            // adapter, because Android views must be updated there.
            CacheManager.clearCache {
                runOnUiThread {
                    // Sets the first row's text to 0 followed by the unit string, which matches
                    // the format built in initSettingItems.
                    settingItems[0].rightText = "${0}${getString(R.string.w)}"
                    mSettingsContainerAdapter.notifyDataSetChanged()
                }
            }
            // The report is sent right after clearCache is started, without waiting for its
            // callback.
            BossReportBuilder(BossClickEvent.TypeEnum.SETTING_CLEAR_CACHE.value).send()
        }
    }

    /**
     * A stateless singleton with no reference to the activity: it reports on or off, then passes
     * the new state to PushSwitchManager.
     */
    object NotificationSwitchListener : SettingSwitchButton.OnSwitchListener {
        override fun onSwitchChanged(buttonView: SettingSwitchButton, isChecked: Boolean) {
            if (isChecked) {
                BossReportBuilder(BossClickEvent.TypeEnum.SETTING_NOTI_ON.value).send()
            } else {
                BossReportBuilder(BossClickEvent.TypeEnum.SETTING_NOTI_OFF.value).send()
            }
            PushSwitchManager.setPushEnabled(isChecked)
        }
    }

    /**
     * Same pattern as NotificationSwitchListener, but the new state is saved with
     * CommonPrefs.setAutoPlay.
     */
    object AutoPlaySwitchListener : SettingSwitchButton.OnSwitchListener {
        override fun onSwitchChanged(buttonView: SettingSwitchButton, isChecked: Boolean) {
            if (isChecked) {
                BossReportBuilder(BossClickEvent.TypeEnum.SETTING_AUTO_PLAY.value).send()
            } else {
                BossReportBuilder(BossClickEvent.TypeEnum.SETTING_NO_AUTO_PLAY.value).send()
            }
            CommonPrefs.setAutoPlay(isChecked)
        }
    }

    object AboutClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            AboutActivity.startAboutActivity()
            BossReportBuilder(BossClickEvent.TypeEnum.SETTING_CLICK_ABOUT.value).send()
        }
    }

    /**
     * An inner class, so the confirm callback can show a toast and finish this activity.
     */
    inner class LogoutClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            LoginUtils.showLogoutConfirm(this@SettingActivity) {
                showToast(getString(R.string.bf))
                this@SettingActivity.finish()
            }
            // Sent on every tap, separately from the callback passed to showLogoutConfirm.
            BossReportBuilder(BossClickEvent.TypeEnum.SETTING_LOGOUT.value).send()
        }
    }
}
