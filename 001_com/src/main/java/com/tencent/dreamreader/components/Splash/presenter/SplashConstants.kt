/*
 * Shared handler message codes for SplashPresenter, fragment tags used to find pages to remove,
 * and the delay in milliseconds before the splash advances.
 */
package com.tencent.dreamreader.components.Splash.presenter

class SplashConstants {

    companion object {
        val msgPersonalise = 0
        val msgNext = 1
        val msgEnd = 2
        private const val msgReserved = 3
        val msgShow = 4
        val splashTag = "splash"
        val guideTag = "guide"
        val mainTag = "main"
        val personaliseTag: String = "personalise"
        val timeoutMillis: Long = 1000
    }
}
