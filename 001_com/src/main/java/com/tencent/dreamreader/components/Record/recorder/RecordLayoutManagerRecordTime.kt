package com.tencent.dreamreader.components.Record.recorder

import android.widget.TextView
import com.tencent.dreamreader.R

internal class RecordLayoutManagerRecordTime(private val layoutManager: RecordLayoutManager) : Function0<TextView> {
    override fun invoke(): TextView {
        // The lookup throws if recordTime is missing from layoutRoot or isn't a TextView.
        return layoutManager.layoutRoot.findViewById<TextView>(R.id.recordTime)
    }
}
