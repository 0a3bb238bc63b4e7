/*
 * Supplies a DRApplicationProxy built on this application as its startup delegate.
 */
package com.tencent.dreamreader.system

class DRApplication : Application() {

    override fun createStartupDelegate(): AppLifecycleListener {
        return DRApplicationProxy(this)
    }
}
