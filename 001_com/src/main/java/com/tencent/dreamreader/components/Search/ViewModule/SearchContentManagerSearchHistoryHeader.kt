/*
 * Inflates the search history header layout, wires its clear-all button to a
 * ClearHistoryClickListener that is given this factory, and returns the header.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R

class SearchContentManagerSearchHistoryHeader(private val owner: SearchContentManager) : Function0<View> {
    override fun invoke(): View {
        // With a null parent, the header is not attached to anything, and no parent layout params
        // are applied to its root.
        val headerView = LayoutInflater.from(owner.provideContainer().getContext()).inflate(R.layout.search_history_header, null)
        val clearBtn = headerView.findViewById<View>(R.id.search_history_clear_all) as TextView
        clearBtn.setOnClickListener(ClearHistoryClickListener(this))
        return headerView
    }
}
