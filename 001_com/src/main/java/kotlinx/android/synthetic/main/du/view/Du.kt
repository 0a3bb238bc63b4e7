/*
 * View extension properties for a state text, a dubbing progress view and a download view, each
 * found by id on every read.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.du.view

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Record.dubbing.DubbingProgressView

val View.stateTV: TextView get() = findViewById<TextView>(R.id.stateTV)
val View.stateProgress: DubbingProgressView get() = findViewById<DubbingProgressView>(R.id.stateProgress)
val View.stateDownload: View get() = findViewById<View>(R.id.stateDownload)
