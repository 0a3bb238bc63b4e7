/*
 * Each call finds debug_info in the fragment's mRootView and returns it cast to TextView.
 */
package com.tencent.dreamreader.components.home.homeMainFragment

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R

class DebugInfoProvider(private val fragment: HomeMainFragment) : () -> TextView {
    override fun invoke(): TextView {
        return fragment.mRootView?.findViewById<View>(R.id.debug_info) as TextView
    }
}
