package com.tencent.dreamreader.components.home.brief.view

import android.app.Activity
import android.view.View
import android.view.ViewStub
import com.tencent.dreamreader.components.home.brief.view.CustomBrief.CustomBriefSelectView

/**
 * The briefing's robot assistant in rootView, which opens the custom brief picker (the stub
 * home_custom_brief_stub); a key press closes an open picker.
 */
class CustomBriefHelper(val activity: Activity, val rootView: View) {

    val mCustomBriefStub: ViewStub by lazy(CustomBriefStubProvider(this))
    private val mAssistant by lazy(BriefAssistantProvider(this))
    private var mCustomBriefView: CustomBriefSelectView? = null

    fun show() {
        mAssistant.setOnClickListener {
            mCustomBriefView = mCustomBriefView ?: CustomBriefProvider(this)().also {
                it.setRepository(CustomBriefRepositoryProvider())
                it.mRepository?.loadData()
            }
            mCustomBriefView?.visibility = View.VISIBLE
        }
    }

    fun hide() {
        mCustomBriefView?.visibility = View.GONE
    }

    /** True when the key closed the open picker. */
    fun handleKeyUp(): Boolean {
        if (mCustomBriefView?.visibility == View.VISIBLE) {
            hide()
            return true
        }
        return false
    }
}
