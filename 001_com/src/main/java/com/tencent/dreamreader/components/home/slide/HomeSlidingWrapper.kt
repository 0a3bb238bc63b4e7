/*
 * Hosts the home screen by inflating a layout that holds a left drawer and a right content frame
 * into itself. Each touch goes to the drawer first and reaches normal dispatch only when the
 * drawer declines it. Drawer queries and closing are delegated to that drawer, which is found by
 * id on every call, and callers fill the frame returned by getContentRoot.
 */
package com.tencent.dreamreader.components.home.slide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

/**
 * A homepage wrapper that hosts a left drawer on top of the main content.
 */
class HomeSlidingWrapper @JvmOverloads constructor(private val context: Context, attrs: AttributeSet ?= null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val DEFAULT_STATE = 1
        private val NOT_SET = -1
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.d_, this, true)
    }

    private var state = NOT_SET

    /**
     * While the drawer is open it consumes every down, so the rest of that gesture stays with it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (findViewById<LeftDrawerContentLayout>(ResourceIds.ViewIds.leftDrawer).dispatchTouchEvent(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    fun closeDrawer() {
        findViewById<LeftDrawerContentLayout>(ResourceIds.ViewIds.leftDrawer).closeDrawer()
    }

    fun isDrawerOpen(): Boolean {
        return findViewById<LeftDrawerContentLayout>(ResourceIds.ViewIds.leftDrawer).isDrawerOpen()
    }

    fun getContentRoot(): ViewGroup {
        return findViewById<FrameLayout>(ResourceIds.ViewIds.rightContent)
    }
}
