package com.tencent.dreamreader.modules.login

/**
 * Log tag of the login flow.
 */
object LoginLog {

    private const val TAG = "Login"

    @JvmStatic
    fun getTag(): String = TAG
}
