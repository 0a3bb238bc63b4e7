/*
 * Builds the full addresses of Lottie animation files by appending fixed file names to a shared
 * base URL held in the companion object. Each property is a getter, so the string is rebuilt on
 * every read rather than stored. Callers reach the properties through the lazily created shared
 * instance that getInstance returns.
 */
package com.tencent.dreamreader.lottie

class LottieUrls {

    val audioSliderUpTipUrl get() = baseUrl + "audio_slider_up_tip_anim_5eaa0c7da4ff9b9bbf6f4a1bd99a747b.lottie"

    val zanClickUrl get() = baseUrl + "zan_click_anim_49f1e277833d87ab0aa3e9ddf5a2f634.lottie"

    val detailFollowUrl get() = baseUrl + "detail_follow_506d6f33bbb67cc0ff9458233360ab6d.lottie"

    val followUrl get() = baseUrl + "follow_d28e179840bfb2c46e37e06f6e1ab219.lottie"

    val dataUrl get() = baseUrl + "data_c321fbdb29b9ffe9c2fd55f3ba189466.lottie"

    val loginMusicBgUrl get() = baseUrl + "loginMusicBg_2201ceb10918ff2f3b57832779fbd0e0.lottie"

    val musicSpringUrl get() = baseUrl + "music_spring_905445b14603c8c7eee33763468baa36.lottie"

    val titleBarPlayUrl get() = baseUrl + "title_bar_play_anim_0aba304238789f5906fc93ef254818bf.lottie"

    val progressUrl get() = baseUrl + "progress_8f1e56dd637eda0ecfb4c79e3c8bb323.lottie"

    val pullRefreshLoadingUrl get() = baseUrl + "pull_refresh_loading_536d8a0991bddef5e5b8057bf92aec9a.lottie"

    val eyeCatchUrl get() = baseUrl + "eye_catch_bef0b76b072379e9eb59cca0b24553c1.lottie"

    val speakingBigUrl get() = baseUrl + "speaking_big_83db514288e111d4057927d913ae9e18.lottie"

    val speakingSmallUrl get() = baseUrl + "speaking_small_3f642a3f23a17fa4a06f2f7729aca614.lottie"

    val homeVoicePlayingUrl get() = baseUrl + "homeVoicePlaying_5aa157acbc26b1e823f3267dc2cf5d84.lottie"

    companion object {

        /**
         * Every URL property starts with this prefix, so changing it moves all animations at once.
         */
        private val baseUrl = "http://cdn.example/lottie/"

        @JvmStatic
        private val INSTANCE by lazy { LottieUrls() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
