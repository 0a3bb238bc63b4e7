/*
 * Each call finds home_custom_brief_stub in the fragment's mRootView and returns it cast to
 * ViewStub.
 */
package com.tencent.dreamreader.components.home.homeMainFragment

import android.view.View
import android.view.ViewStub
import com.tencent.dreamreader.R

class CustomBriefStubProvider(private val fragment: HomeMainFragment) : () -> ViewStub {
    override fun invoke(): ViewStub {
        return fragment.mRootView?.findViewById<View>(R.id.home_custom_brief_stub) as ViewStub
    }
}
