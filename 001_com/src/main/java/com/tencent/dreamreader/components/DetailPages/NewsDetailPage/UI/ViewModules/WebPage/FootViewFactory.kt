/*
 * Inflates the detail foot layout into the moving container and hands back its close button as the
 * foot view.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R

/**
 * Foot View生成
 */
internal class FootViewFactory(private val manager: WebPageViewManager) : () -> View {
    /**
     * With a non-null parent, inflate attaches the layout and returns that parent, so
     * btnBottomClose is looked up inside the container.
     */
    override fun invoke(): View = LayoutInflater.from(manager.hostView.context).inflate(R.layout.detail_foot_layout, (manager.hostView.rootView as View).findViewById<RelativeLayout>(AppIds.Id.mDetailMovingLayout))
            .findViewById(R.id.btnBottomClose)
}
