/*
 * Looks up the find scroll view in the fragment's root view when invoked. If mRootView is null, or
 * the view has another type, the cast throws.
 */
package com.tencent.dreamreader.components.home.find

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.home.find.view.HomeFindScrollView

class HomeFindScrollViewInitializer(private val fragment :HomeFindFragment):Function0<HomeFindScrollView>{
    override operator fun invoke(): HomeFindScrollView = fragment.mRootView
            ?.findViewById<View>(R.id.findScrollView) as HomeFindScrollView
}
