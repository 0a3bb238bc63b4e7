/*
 * Drives the splash sequence through a Handler. start() subscribes to SplashEvent on the bus until
 * the activity is destroyed, then queues msgPersonalise. That message tells the view the splash is
 * ready and, after timeoutMillis, sends either msgNext, which shows main and then the guide, or
 * msgEnd, which shows main. A stateOne or stateThree event also queues msgEnd. stop() clears
 * pending messages and releases VisibilityManager. showFragment separately queues removal of the
 * previous page's fragment.
 */
package com.tencent.dreamreader.components.Splash.presenter

import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Splash.SplashContract
import com.tencent.dreamreader.components.Splash.event.SplashEvent
import com.tencent.dreamreader.components.Splash.guide.personalise.GuidePersonaliseView
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.modules.update.VisibilityManager
import com.tencent.dreamreader.system.InstallInfo
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * start() casts view to BaseActivity, so a view of any other type throws ClassCastException.
 */
class SplashPresenter(mView: SplashContract.SplashCallback) {
    val view = mView
    private var loginCallback: LoginCallback? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * construction must happen on a looper thread.
     */
    private var handler = SplashHandler()

    fun start() {
        VisibilityManager.getInstance()
        // Subscribes before the first message is sent, so events posted while the splash is
        // showing are received.
        observeLoginState(view as BaseActivity)
        handler.sendEmptyMessage(SplashConstants.msgPersonalise)
    }

    fun stop() {
        // Passing null removes every pending message and callback, so a delayed msgNext or msgEnd
        // does not fire after stop.
        handler.removeCallbacksAndMessages(null)
        VisibilityManager.getInstance().release()
    }

    private fun observeLoginState(activity: BaseActivity) {
        RxBus.getDefault().toObservable(SplashEvent::class.java)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ActivityBoundAction<SplashEvent>(activity) {
                    override fun handleResult(event: SplashEvent?) {
                        // A null event gives a null value, which matches neither state and is
                        // ignored.
                        val value = event?.value
                        if (value == SplashEvent.EventState.stateOne) {
                            // Queued through the handler rather than calling the view directly, so
                            // it runs in message order on the handler's thread.
                            handler.sendEmptyMessage(SplashConstants.msgEnd)
                            notifyLoginCallback()
                        } else if (value == SplashEvent.EventState.stateThree) {
                            handler.sendEmptyMessage(SplashConstants.msgEnd)
                        }
                    }
                })
    }

    private fun notifyLoginCallback() {
        loginCallback?.release()
    }

    private fun scheduleNext() {
        // Only a first install that should show the personalise guide takes msgNext, which also
        // marks the guide as shown and shows it over the home. Every other case ends after the
        // same delay.
        if (InstallInfo.isNewVersion() && GuidePersonaliseView.shouldShowPersonalise()) {
            // With timeoutMillis of 1000, the guide or main appears one second after
            // onSplashReady.
            handler.sendEmptyMessageDelayed(SplashConstants.msgNext, SplashConstants.timeoutMillis)
        } else {
            handler.sendEmptyMessageDelayed(SplashConstants.msgEnd, SplashConstants.timeoutMillis)
        }
    }

    inner class LoginCallback : AbsLoginSubscriber() {
        override fun onLoginSuccess(type: Int) {
            view.onShowMain()
            notifyLoginCallback()
        }

        override fun autoUnsubscribe(): Boolean {
            return false
        }
    }

    inner class SplashHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A null message yields a null what and falls through to the empty branch.
            val what = msg?.what
            when (what) {
                SplashConstants.msgPersonalise -> {
                    view.onSplashReady()
                    scheduleNext()
                }
                SplashConstants.msgNext -> {
                    // Records the guide as shown before anything is displayed, then shows main
                    // first and the guide after it.
                    CommonPrefs.setGuidePageShown(true)
                    view.onShowMain()
                    view.onShowGuide()
                }
                SplashConstants.msgEnd -> view.onShowMain()
                SplashConstants.msgShow -> view.onGuideUpdate()
                else -> {
                }
            }
        }
    }

    companion object {
        private const val TAG = "SplashPresenter"

        // Looks up the fragment of the page shown before currentTag
        fun showFragment(
                fragmentManager: FragmentManager,
                ft: FragmentTransaction,
                currentTag: String) {
            // Only queues a removal on ft, and the caller must commit it. For guideTag, it removes
            // the splash fragment. For mainTag, it tries guide, then splash, then personalise, and
            // removes only the first one found. Any other tag removes nothing.
            var fragment: Fragment? = null
            if (currentTag == SplashConstants.guideTag) {
                fragment = fragmentManager.findFragmentByTag(SplashConstants.splashTag)
            } else if (currentTag == SplashConstants.mainTag) {
                if (fragment == null) {
                    fragment = fragmentManager.findFragmentByTag(SplashConstants.guideTag)
                }
                if (fragment == null) {
                    fragment = fragmentManager.findFragmentByTag(SplashConstants.splashTag)
                }
                if (fragment == null) {
                    fragment = fragmentManager.findFragmentByTag(SplashConstants.personaliseTag)
                }
            }
            if (fragment != null) {
                ft.remove(fragment)
            }
        }
    }
}
