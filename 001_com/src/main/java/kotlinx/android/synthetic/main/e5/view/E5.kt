@file:Suppress("unused")
package kotlinx.android.synthetic.main.e5.view

import android.view.View
import com.tencent.dreamreader.R

val View.progressBarBackAnim: View get() = findViewById<View>(R.id.progressBarBackAnim)
val View.progressBarAnim: View get() = findViewById<View>(R.id.progressBarAnim)
val View.progressBarLine: View get() = findViewById<View>(R.id.progressBarLine)
val View.progressBarContainer: View get() = findViewById<View>(R.id.progressBarContainer)
