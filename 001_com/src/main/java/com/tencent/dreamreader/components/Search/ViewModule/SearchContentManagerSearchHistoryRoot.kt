/*
 * Finds the search history root by id in the container's root view and casts it to LinearLayout;
 * the cast throws if the view is another type.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import android.view.View
import android.widget.LinearLayout
import com.tencent.dreamreader.R

class SearchContentManagerSearchHistoryRoot(private val owner: SearchContentManager) : Function0<LinearLayout> {
    override fun invoke(): LinearLayout {
        return owner.provideContainer().getRootView().findViewById<View>(R.id.mSearchHistoryRoot) as LinearLayout
    }
}
