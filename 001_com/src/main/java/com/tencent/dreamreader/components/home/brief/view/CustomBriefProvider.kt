/*
 * Turns the helper's custom-brief ViewStub into a real view and returns the selection view found
 * inside it.
 */
package com.tencent.dreamreader.components.home.brief.view


import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.home.brief.view.CustomBrief.CustomBriefSelectView

class CustomBriefProvider(private val helper: CustomBriefHelper) : () -> CustomBriefSelectView {
    /**
     * A ViewStub inflates only once, so calling this twice on the same stub fails.
     */
    override fun invoke(): CustomBriefSelectView {
        return helper.mCustomBriefStub.inflate().findViewById<CustomBriefSelectView>(R.id.custom_brief_view)
    }
}
