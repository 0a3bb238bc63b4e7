/*
 * Looks up the find header view in the fragment's root view when invoked. If mRootView is null, or
 * the view has another type, the cast throws.
 */
package com.tencent.dreamreader.components.home.find

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.home.find.view.HomeFindHeaderView

class FindHeaderViewInitializer(private val fragment: HomeFindFragment) :Function0<HomeFindHeaderView>{
    override operator fun invoke(): HomeFindHeaderView = fragment.mRootView
            ?.findViewById<View>(R.id.findHeader) as HomeFindHeaderView
}
