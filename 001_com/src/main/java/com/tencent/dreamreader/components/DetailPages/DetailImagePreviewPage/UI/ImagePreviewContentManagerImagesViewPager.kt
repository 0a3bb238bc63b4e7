/*
 * Looks up the preview view pager in the hosting activity by resource id when invoked.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

import android.app.Activity
import android.view.View

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx2

internal class ImagePreviewContentManagerImagesViewPager(private val o: ImagePreviewContentManager)
    : () -> ViewPagerEx2 {
    override fun invoke(): ViewPagerEx2 {
        // Both casts throw unless the context is an Activity and the found view is a ViewPagerEx2.
        return (o.hostView.context as Activity).findViewById<View>(R.id.mImagePreviewViewPager) as ViewPagerEx2
    }
}
