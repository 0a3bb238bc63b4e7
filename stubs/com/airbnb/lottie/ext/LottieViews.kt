// Stands in for members that the modified LottieAnimationView of the Lottie add-on had and the
// stock Lottie 2.5.5 view has not (com.airbnb.lottie.ext; no registry serves it): loading an
// animation from a URL through the add-on's fetcher, and recolouring named layers.
@file:JvmName("LottieViews")

package com.airbnb.lottie.ext

import android.graphics.Color
import android.graphics.ColorFilter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import java.lang.ref.WeakReference

private val strongCache = HashMap<String, LottieComposition>()
private val weakCache = HashMap<String, WeakReference<LottieComposition>>()

fun LottieAnimationView.setAnimationFromUrl(url: String) {
    setAnimationFromUrl(url, LottieAnimationView.DEFAULT_CACHE_STRATEGY, 0, 0)
}

/**
 * Fetches the animation at url and shows it. Strong and Weak keep the loaded animation for the next
 * view that asks for the same url, as setAnimation does for assets. width and height are not used.
 */
fun LottieAnimationView.setAnimationFromUrl(url: String, cacheStrategy: LottieAnimationView.CacheStrategy,
                                            width: Int, height: Int) {
    val cached = strongCache[url] ?: weakCache[url]?.get()
    if (cached != null) {
        setComposition(cached)
        return
    }
    val view = this
    e.fetch(url, object : com.airbnb.lottie.ext.network.b.b_2 {
        override fun ʻ(response: d) {
            LottieComposition.Factory.fromInputStream(response.stream) { composition ->
                if (composition != null) {
                    when (cacheStrategy) {
                        LottieAnimationView.CacheStrategy.Strong -> strongCache[url] = composition
                        LottieAnimationView.CacheStrategy.Weak -> weakCache[url] = WeakReference(composition)
                        else -> Unit
                    }
                    view.setComposition(composition)
                } else {
                    e.log(5, "LottieViews", "no animation in $url", null)
                }
            }
        }

        override fun ʻ() {
        }

        override fun ʻ(exception: Exception) {
            e.log(5, "LottieViews", "failed to load $url", exception)
        }
    })
}

/** Recolours every layer or shape named by a key with its colour, given as hex RGB without '#'. */
fun LottieAnimationView.setColors(colors: Map<String, String>) {
    for ((name, rgb) in colors) {
        addValueCallback(KeyPath("**", name, "**"), LottieProperty.COLOR_FILTER,
                LottieValueCallback<ColorFilter>(SimpleColorFilter(Color.parseColor("#$rgb"))))
    }
}
