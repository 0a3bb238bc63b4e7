/*
 * A View extension that finds the dubbing title text by id on every read.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.hg.view

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R

val View.dubbingTitle: TextView get() = findViewById<TextView>(R.id.dubbingTitle)
