/*
 * Adds a GuideFragment to a container and later takes it off again, keeping the fragment manager
 * and fragment from showGuide for the other calls. showGuide must run before removeGuide or
 * onBackPressed, because both read lateinit fields that only it sets. The add and the remove both
 * take effect synchronously, so the fragment is attached or gone when the call returns.
 */
package com.tencent.dreamreader.components.Splash.guide

import android.support.v4.app.FragmentManager
import com.tencent.dreamreader.components.Splash.presenter.SplashConstants
import com.tencent.dreamreader.components.Splash.guide.personalise.GuidePersonaliseView

class GuideController {
    private lateinit var fragment: GuideFragment
    private var shouldRemove = false
    private lateinit var fragmentManager: FragmentManager

    // Shows a new guide over the home in the given container, under the splash's guide tag.
    fun showGuide(fragmentManager: FragmentManager, containerId: Int) {
        this.fragmentManager = fragmentManager
        fragment = GuideFragment()
        fragmentManager.beginTransaction().add(containerId, fragment, SplashConstants.guideTag).commitNow()
    }

    fun removeGuide(){
        shouldRemove = false
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
        fragmentManager.executePendingTransactions()
    }

    /**
     * Consumes back by returning true only while shouldShowPersonalise is true, after calling
     * onChannelsLoaded on the fragment; otherwise it removes the guide when shouldRemove is set
     * and returns false either way.
     */
    fun onBackPressed(): Boolean {
        if (GuidePersonaliseView.shouldShowPersonalise()) {
            fragment.onChannelsLoaded()
            return true
        } else {
            if (shouldRemove) {
                removeGuide()
                return false
            }
        }
        return false
    }
}
