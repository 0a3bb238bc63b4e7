/*
 * Holds the record panel's views as lazy properties, so each is created or found only when first
 * read and then reused. dubbingBtn and specialEffectBtn are found by id under layoutRoot, so
 * reading either of them also builds layoutRoot.
 */
package com.tencent.dreamreader.components.Record.recorder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Record.view.RecordWaveProgressView

/**
 * Inflates the record panel and looks up its views, each on first use.
 */
class RecordLayoutManager(val context: Context) {
    val layoutRoot: ViewGroup by lazy(RecordLayoutManagerLayoutRoot(this))
    val nextPageBtn: View by lazy(RecordLayoutManagerNextPageBtn(this))
    val reStartBtn: View by lazy(RecordLayoutManagerReStartBtn(this))
    val recordBtn: Button by lazy(RecordLayoutManagerRecordBtn(this))
    val recordBtnTip: TextView by lazy(RecordLayoutManagerRecordBtnTip(this))
    val recordTime: TextView by lazy(RecordLayoutManagerRecordTime(this))
    val seekBar: RecordWaveProgressView by lazy(RecordLayoutManagerSeekBar(this))
    /**
     * findViewById runs once; later reads return the same view.
     */
    val dubbingBtn: View by lazy { layoutRoot.findViewById<View>(R.id.dubbingBtn) }
    val specialEffectBtn: View by lazy { layoutRoot.findViewById<View>(R.id.specialEffectBtn) }
}
