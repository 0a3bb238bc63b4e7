/*
 * Callbacks from the search bar helper: animation start and end, progress with its direction, and
 * drag state as 1 or 0.
 */
package com.tencent.dreamreader.components.main

import android.animation.Animator

interface SearchBarAnimListener {
    fun onAnimationStart(animator: Animator?, expanding: Boolean)
    fun onAnimationEnd(animator: Animator?)
    fun onSearchBarProgress(progress: Float, expanding: Boolean)
    fun onDraggingChanged(isDragging: Int)
}
