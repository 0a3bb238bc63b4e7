package com.tencent.dreamreader.components.Record.recorder

import android.widget.Button
import com.tencent.dreamreader.R

internal class RecordLayoutManagerRecordBtn(private val layoutManager: RecordLayoutManager) : Function0<Button> {
    override fun invoke(): Button {
        // The lookup throws if recordBtn is missing from layoutRoot or isn't a Button.
        return layoutManager.layoutRoot.findViewById<Button>(R.id.recordBtn)
    }
}
