/*
 * Finds the custom brief ViewStub by id within the helper's root view each time it is called.
 */
package com.tencent.dreamreader.components.home.brief.view

import android.view.ViewStub

import com.tencent.dreamreader.R

class CustomBriefStubProvider(private val helper: CustomBriefHelper) : () -> ViewStub {
    override fun invoke() = helper.rootView.findViewById<ViewStub>(R.id.home_custom_brief_stub)
}
