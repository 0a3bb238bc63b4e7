/*
 * Title bar for the detail page that extends CommonTitleBar, returns R.layout.by from its
 * getLayoutResId override and gives typed access to a DetailTitleCpView inside it.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.DetailTitleCpView
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar

class DetailTitleBar @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : CommonTitleBar(context, attrs, defStyleAttr) {

    /**
     * The non-null return type means a missing titleCpView makes this call throw rather than
     * return null.
     */
    fun getTileCpView(): DetailTitleCpView = findViewById(ResourceIds.ViewIds.titleCpView)

    override fun getLayoutResId() = com.tencent.dreamreader.R.layout.by
}
