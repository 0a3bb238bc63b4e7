/*
 * A singleton function object; each invocation builds and returns a new CustomBriefRepository
 * instance.
 */
package com.tencent.dreamreader.components.home.homeMainFragment

import com.tencent.dreamreader.components.home.brief.view.CustomBrief.CustomBriefRepository

object CustomBriefRepositoryProvider : () -> CustomBriefRepository {
    override fun invoke(): CustomBriefRepository {
        return CustomBriefRepository()
    }
}
