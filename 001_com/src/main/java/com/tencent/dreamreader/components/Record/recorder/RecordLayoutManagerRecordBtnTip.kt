package com.tencent.dreamreader.components.Record.recorder

import android.widget.TextView
import com.tencent.dreamreader.R

internal class RecordLayoutManagerRecordBtnTip(private val layoutManager: RecordLayoutManager) : Function0<TextView> {
    override fun invoke(): TextView {
        // The lookup throws if recordBtnTip is missing from layoutRoot or isn't a TextView.
        return layoutManager.layoutRoot.findViewById<TextView>(R.id.recordBtnTip)
    }
}
