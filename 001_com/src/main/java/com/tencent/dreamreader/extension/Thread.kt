/*
 * Wraps MainHandler, the thread's message queue and network and login checks, so actions can run
 * only with network, only after login, later, or once the queue goes idle. When offline, both
 * gates show the same tip and drop the callback.
 */
package com.tencent.dreamreader.extension

import android.os.Looper
import android.os.MessageQueue
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.handler.MainHandler
import com.tencent.renews.network.util.NetworkUtils2

/**
 * 需要登录，登录成功了才可以执行的callBack,无网络时提示
 * 使用时，callback 为lambda写法
 */
fun runAfterLogin(callBack: (loginSource: Int) -> Unit) {
    // Offline, the callback is dropped rather than deferred.
    if (!NetworkUtils2.isNetworkAvailable()) {
        val offLineTitle = Application.getInstance().getResources().getString(R.string.di)
        TipsToast.getInstance().showTipsIfEnabled(offLineTitle)
        return
    }

    if (!LoginManager.isLogin()) {
        // When not logged in, the callback waits for a login success event and then runs 850 ms
        // later on MainHandler with that login source.
        LoginManager.subscribe(object : AbsLoginSubscriber() {
            override fun onLoginSuccess(loginSource: Int) {
                postDelayed(Runnable { callBack(loginSource) }, 850)
            }
        })
    } else {
        // When already logged in, it runs at once on the calling thread with the current login
        // type.
        callBack(LoginManager.getLoginType())
    }
}

/**
 * 当网络可用时执行方法
 */
fun runIfNetworkAvailable(callBack: () -> Unit) {
    if (NetworkUtils2.isNetworkAvailable()) {
        callBack()
    } else {
        val offLineTitle = Application.getInstance().getResources().getString(R.string.di)
        TipsToast.getInstance().showTipsIfEnabled(offLineTitle)
    }
}

fun showToast(msg: String) {
    TipsToast.getInstance().showTips(msg)
}

fun runOnWorker(callBack: () -> Unit) {
    MainHandler.getInstance().execute(Runnable(callBack))
}

fun postDelayed(runnable: Runnable, delay: Long) {
    MainHandler.getInstance().postDelayed(runnable, delay)
}

fun post(runnable: Runnable) {
    MainHandler.getInstance().post(runnable)
}


fun runOnIdle(callBack: () -> Unit) {
    // Must be called on a thread with a Looper; returning false removes the handler after its
    // first run, so the callback runs once when that queue next goes idle.
    Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler{
        callBack()
        return@IdleHandler false
    })
}
