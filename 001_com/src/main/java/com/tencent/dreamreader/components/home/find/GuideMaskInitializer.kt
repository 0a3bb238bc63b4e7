/*
 * Creates a HomeGuideMask on the fragment's current activity each time it is invoked.
 */
package com.tencent.dreamreader.components.home.find

import com.tencent.dreamreader.components.home.guide.HomeGuideMask

class GuideMaskInitializer(private val fragment: HomeFindFragment) : Function0<HomeGuideMask> {
    override operator fun invoke() = HomeGuideMask(fragment.activity)
}
