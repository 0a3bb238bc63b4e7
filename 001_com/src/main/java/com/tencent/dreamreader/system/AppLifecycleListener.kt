/*
 * Lifecycle hooks for the application's startup delegate: creation, background and foreground
 * transitions, module setup, idle exit and Sigma version queries.
 */
package com.tencent.dreamreader.system

interface AppLifecycleListener {

    fun onCreate()

    fun onEnterBackground()

    fun onEnterForeground()

    fun onWillEnterForeground(remote: Boolean, refresh: Boolean)

    fun initModules()

    fun exitIfIdle()

    fun getSigmaMajorVersion(): Int

    fun getSigmaMinorVersion(): Int
}
