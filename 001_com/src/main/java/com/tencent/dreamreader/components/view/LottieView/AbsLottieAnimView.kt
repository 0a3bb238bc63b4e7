/*
 * Base for Lottie views whose source, cache strategy, autoplay and looping all come from subclass
 * overrides, read once in the constructor. The init block loads from assets only when both the
 * asset folder and the file name are non-empty, and otherwise loads from getLottieUrl. After that
 * it may resume playback and then sets looping. startAnim plays the animation, and stopAnim
 * cancels it and rewinds it.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.ext.setAnimationFromUrl

abstract class AbsLottieAnimView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyle: Int = 0) : LottieAnimationView(context, attrs, defStyle) {

    val mContext: Context = context

    init {
        // 本地资源齐全时从assets加载，否则从网络地址加载
        if (getLocalImageAssetsFolder().isNotEmpty() && getAnimationFileName().isNotEmpty()) {
            setImageAssetsFolder(getLocalImageAssetsFolder())
            setAnimation(getAnimationFileName(), getCacheStrategy())
        } else {
            // This branch is taken when either asset name is empty, so a subclass must override
            // both of them to load from assets.
            setAnimationFromUrl(getLottieUrl(), getCacheStrategy(), 0, 0)
        }

        // The abstract overrides are called from the base constructor, so subclasses return
        // constants or shared values here rather than their own fields.
        if (shouldAutoPlay()) {
            resumeAnimation()
        }
        loop(isLooping())
    }

    /**
     * 接口，空实现即可
     */
    open fun getLocalImageAssetsFolder(): String{
        return ""
    }

    open fun getAnimationFileName(): String{
        return ""
    }

    fun startAnim() {
        playAnimation()
    }

    /**
     * Stops the animation and puts it back at its first frame.
     */
    fun stopAnim() {
        cancelAnimation()
        progress = 0f
    }

    /**
     * 纯虚函数，需要子类复写
     */
    abstract fun getCacheStrategy(): LottieAnimationView.CacheStrategy
    open fun getLottieUrl(): String = ""
    abstract fun shouldAutoPlay(): Boolean
    abstract fun isLooping(): Boolean
}
