package com.tencent.dreamreader.system

class DRApplication : Application() {

    /**
     * The returned proxy acts as this app's AppLifecycleListener.
     */
    override fun startMultiDexTask(): AppLifecycleListener {
        return DRApplicationProxy(this)
    }
}
