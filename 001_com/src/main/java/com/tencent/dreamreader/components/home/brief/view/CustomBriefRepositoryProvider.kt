/*
 * Provides a new CustomBriefRepository each time it is called; it shares no state.
 */
package com.tencent.dreamreader.components.home.brief.view

import com.tencent.dreamreader.components.home.brief.view.CustomBrief.CustomBriefRepository

object CustomBriefRepositoryProvider : () -> CustomBriefRepository {
    override fun invoke() = CustomBriefRepository()
}
