package com.tencent.dreamreader.components.Record.recorder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.tencent.dreamreader.R

internal class RecordLayoutManagerLayoutRoot(private val layoutManager: RecordLayoutManager) : Function0<ViewGroup> {
    override fun invoke(): ViewGroup {
        // With a null parent, the layout params of the root in the XML are not applied, and the
        // cast throws if the root isn't a ViewGroup.
        return LayoutInflater.from(layoutManager.context).inflate(R.layout.record_content_layout, null) as ViewGroup
    }
}
