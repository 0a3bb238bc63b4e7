/*
 * Finds nextPage in the layout manager's layoutRoot. If the id is missing, the non-null View
 * return throws.
 */
package com.tencent.dreamreader.components.Record.recorder

import android.view.View
import com.tencent.dreamreader.R

internal class RecordLayoutManagerNextPageBtn(private val layoutManager: RecordLayoutManager) : Function0<View> {
    override fun invoke(): View {
        return layoutManager.layoutRoot.findViewById<View>(R.id.nextPage)
    }
}
