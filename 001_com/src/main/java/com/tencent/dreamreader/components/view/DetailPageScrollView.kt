/*
 * Scroll view that ScrollHeaderLayout can use as its scrollable and flingable target. It reports
 * whether it is at the top by asking the first DetailWebLayout found in its own view tree.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.common.View.ScrollHeaderLayout
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.DetailWebLayout

class DetailPageScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : NestedHeaderScrollView(context, attrs, defStyle), ScrollHeaderLayout.ScrollableViewProvider, ScrollHeaderLayout.FlingableView {
    /**
     * Only velocityY is used; animationDuration and maxScroll are ignored.
     */
    override fun fling(velocityY: Int, animationDuration: Int, maxScroll: Int) {
        fling(velocityY);
    }

    override fun isAtTop(): Boolean {
        // When the tree holds no DetailWebLayout, this view counts as being at the top.
        return (findDetailWebLayout(this) as? DetailWebLayout)?.isAtTop() ?: return true;
    }

    /**
     * A depth-first search that includes this view and returns the first match. It walks the tree
     * again on every call.
     */
    private fun findDetailWebLayout(view: View): View? {
        if (view is DetailWebLayout) return view;
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val result = findDetailWebLayout(view.getChildAt(index));
                if (result != null) return result;
            }
        }
        return null;
    }
    override fun getScrollableView(): View = this
}
