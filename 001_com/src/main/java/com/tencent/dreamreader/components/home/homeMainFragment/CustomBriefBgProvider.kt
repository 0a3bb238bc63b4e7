/*
 * Each call finds custom_brief_view_bg in the fragment's mRootView and returns it as a View.
 */
package com.tencent.dreamreader.components.home.homeMainFragment

import android.view.View
import com.tencent.dreamreader.R

class CustomBriefBgProvider(private val fragment: HomeMainFragment) : () -> View {
    override fun invoke(): View {
        return fragment.mRootView?.findViewById<View>(R.id.custom_brief_view_bg) as View
    }
}
