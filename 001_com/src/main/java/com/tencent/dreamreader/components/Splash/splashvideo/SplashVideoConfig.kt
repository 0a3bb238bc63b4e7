package com.tencent.dreamreader.components.Splash.splashvideo

import com.tencent.dreamreader.system.Application
import java.io.File

// What VideoSplashActivity plays: a splash video kept in the app's files, else its asset; the skip button shows
// after 1.5 s (mode 1).
object SplashVideoConfig {
    fun videoPath(): String = File(Application.getInstance().filesDir, "splash_video.mp4").absolutePath

    fun isVideoAvailable(): Boolean = File(videoPath()).length() > 0

    fun showMode(): Int = 1
}
