@file:Suppress("unused")
package kotlinx.android.synthetic.main.du.view

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R

val View.stateTV: TextView get() = findViewById<TextView>(R.id.stateTV)
val View.stateProgress: View get() = findViewById<View>(R.id.stateProgress)
val View.stateDownload: View get() = findViewById<View>(R.id.stateDownload)
