package com.tencent.dreamreader.common.View.anim

/**
 * An animator listener whose callbacks do nothing until overridden.
 */
typealias SimpleAnimatorListener = android.animation.AnimatorListenerAdapter
