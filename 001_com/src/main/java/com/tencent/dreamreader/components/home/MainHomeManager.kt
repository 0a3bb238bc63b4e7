/*
 * Puts the tab-based home fragment into the host's container and runs startup work. start()
 * commits the fragment, then posts a version-update check after 1.5 s and a permission request
 * after 15 s. resume() commits the fragment again, with the resume flag set. If the fragment
 * manager already holds a MainTabFragment under the main tag, that instance replaces homeFragment,
 * so later selectTab calls reach the attached fragment. Several callbacks cast the host context to
 * BaseActivity, so the host must be one by the time they run.
 */
package com.tencent.dreamreader.components.home

import android.app.Activity
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.Splash.permission.RuntimePermissionChecker
import com.tencent.dreamreader.components.Splash.presenter.SplashConstants
import com.tencent.dreamreader.components.Splash.presenter.SplashPresenter
import com.tencent.dreamreader.components.VersionUpdate.UpdateManager
import com.tencent.dreamreader.components.view.AudioSlider.Holder
import com.tencent.dreamreader.framework.fragment.MainTabFragment
import com.tencent.dreamreader.report.gdt.GDTManager
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.DebugUtils

class MainHomeManager(mainInterface: HomeContainer) {

    private val tag = "MainHomeMgr"
    private val host: HomeContainer = mainInterface
    private val fragmentManager = mainInterface.getSupportFragmentManager()
    /**
     * This starts as a fresh instance; commitHomeFragment swaps it for an already attached one
     * when one exists.
     */
    private var homeFragment = MainTabFragment()
    private var splashShown = false
    private var splashRunnable: Runnable? = null
    /**
     * The permission check waits this many milliseconds after scheduleSplash.
     */
    private val splashTimeout = 15_000L

    fun start() {
        showHomeFragment(false)
        splashShown = true
        // The update check waits 1500 ms after start.
        Application.getInstance().postDelayed({ showVersionUpdate() }, 1500)
        scheduleSplash()
    }

    fun onHomeShown() {
        RxBus.getDefault().post(Holder())
        // The hard cast fails if the host context is null or is not a BaseActivity.
        GDTManager.getInstance().reportAppStart(host.getHostContext() as BaseActivity)
    }

    fun selectTab(tabName: String) {
        homeFragment.selectTab(tabName)
    }

    fun resume() {
        showHomeFragment(true)
    }

    private fun showHomeFragment(isResume: Boolean) {
        commitHomeFragment(isResume)
        homeFragment.onEventChanged(this)
        // onHidden is called only on the first start, not on resume.
        if (!isResume) homeFragment.onHidden()
    }

    private fun commitHomeFragment(isResume: Boolean) {
        val ft = fragmentManager.beginTransaction()
        // Adopts the existing tagged fragment and adds nothing, so the container never receives a
        // second copy.
        if (isHomeFragmentAttached()) {
            homeFragment = fragmentManager.findFragmentByTag(SplashConstants.mainTag) as MainTabFragment
            if (!isResume) SplashPresenter.showFragment(fragmentManager, ft, SplashConstants.mainTag)
            // commitNow applies this transaction synchronously, and executePendingTransactions
            // flushes any other queued ones before returning.
            ft.commitNow()
            fragmentManager.executePendingTransactions()
            return
        }
        ft.add(host.getContainerView().id, homeFragment, SplashConstants.mainTag)
        // A missing context throws only in debug builds; release builds go on and pass null to
        // initPage.
        if (host.getHostContext() == null) {
            if (DebugUtils.isDebug()) {
                throw RuntimeException()
            }
        }
        homeFragment.initPage(host.getHostContext(), null)
        // SplashPresenter.showFragment is applied only when this is not a resume.
        if (!isResume) SplashPresenter.showFragment(fragmentManager, ft, SplashConstants.mainTag)
        ft.commitNow()
        fragmentManager.executePendingTransactions()
    }

    private fun isHomeFragmentAttached(): Boolean {
        return fragmentManager.findFragmentByTag(SplashConstants.mainTag) is MainTabFragment
    }

    private fun showVersionUpdate() {
        // The flag makes the update check run at most once for as long as it stays set.
        if (DebugUtils.isVersionUpdateShown()) return
        DebugUtils.setVersionUpdateShown(true)
        val activity = host.getHostContext() as? Activity
        // Only a live, non-finishing activity is passed to UpdateManager; any other context skips
        // the check.
        if (activity != null && !activity.isFinishing) {
            UpdateManager.checkUpdate(activity, UpdateManager.getTypeNormal())
        }
    }

    // Runs the permission check after a delay; a repeated call restarts the delay.
    private fun scheduleSplash() {
        // The runnable is built once and reused, so removeCallbacks matches the same instance that
        // was posted.
        if (splashRunnable == null) {
            splashRunnable = Runnable {
                // A remote config switch gates the whole permission request.
                if (RemoteConfigHelper.getInstance().isRequestPermissionsEnabled()) {
                    RuntimePermissionChecker.create(host.getHostContext() as BaseActivity, object : RuntimePermissionChecker.PermissionResultListener {
                        override fun onFinished() {
                            // The app start is reported only after the permission flow finishes.
                            GDTManager.getInstance().reportAppStart(host.getHostContext() as BaseActivity)
                        }
                    }).checkAndRequest()
                }
            }
        } else {
            MainHandler.getInstance().removeCallbacks(splashRunnable)
        }
        MainHandler.getInstance().postDelayed(splashRunnable, splashTimeout)
    }
}
