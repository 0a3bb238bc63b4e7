/*
 * Singleton click listener that only reports a next-track click to DetailReporter, holding no
 * state.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.view.View
import com.tencent.dreamreader.components.DetailPages.helper.DetailReporter

object NextClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        DetailReporter.getInstance().reportNext()
    }
}
