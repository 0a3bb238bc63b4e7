package com.tencent.dreamreader.components.Record.recorder

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Record.view.RecordWaveProgressView

internal class RecordLayoutManagerSeekBar(private val layoutManager: RecordLayoutManager) : Function0<RecordWaveProgressView> {
    override fun invoke(): RecordWaveProgressView {
        // The lookup throws if recordTimeSeekBar is absent or another type; progress starts at zero.
        return layoutManager.layoutRoot.findViewById<RecordWaveProgressView>(R.id.recordTimeSeekBar).apply {
            progress = 0
        }
    }
}
