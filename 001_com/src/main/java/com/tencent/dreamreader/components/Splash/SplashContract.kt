/*
 * Callbacks through which the splash flow drives its host: setup done, show main screen, update or
 * show guide.
 */
package com.tencent.dreamreader.components.Splash

interface SplashContract {
    interface SplashCallback {
        /**
         * 开屏准备工作完成
         */
        fun onSplashReady()

        /**
         * 开屏结束，显示主界面
         */
        fun onShowMain()

        /**
         * 引导图更新
         */
        fun onGuideUpdate()

        /**
         * 首次安装时在主界面上显示引导页
         */
        fun onShowGuide()
    }
}
