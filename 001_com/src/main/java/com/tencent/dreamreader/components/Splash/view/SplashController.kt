/*
 * Adds a SplashFragment to the home container's view under the splash tag, and skips the add when
 * a SplashFragment is already there.
 */
package com.tencent.dreamreader.components.Splash.view

import android.support.v4.app.FragmentManager
import com.tencent.dreamreader.components.Splash.presenter.SplashConstants
import com.tencent.dreamreader.components.home.HomeContainer

class SplashController {
    private val mainInterface: HomeContainer
    private val fragmentManager: FragmentManager
    private val fragment = SplashFragment()

    /**
     * The fragment manager is taken from the home container once, at construction.
     */
    constructor(mainInterface: HomeContainer){
        this.mainInterface = mainInterface
        fragmentManager = mainInterface.getSupportFragmentManager()
    }

    fun showSplash(){
        val transaction = fragmentManager.beginTransaction()
        if (fragmentManager.findFragmentByTag(SplashConstants.splashTag) !is SplashFragment) {
            fragment.logFragment("SplashFragment")
            transaction.add(mainInterface.getContainerView().getId(), fragment, SplashConstants.splashTag)
        }
        // The commit runs even when nothing was added, and executePendingTransactions makes the
        // add take effect before showSplash returns.
        transaction.commit()
        fragmentManager.executePendingTransactions()
    }
}
