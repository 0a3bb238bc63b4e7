/*
 * View extension properties for a seek bar, a play-or-pause image and a time text, each looked up
 * by id on each read.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.e4.view

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.dreamreader.R

val View.progressBar: SeekBar get() = findViewById<SeekBar>(R.id.progressBar)
val View.playOrPauseImg: ImageView get() = findViewById<ImageView>(R.id.playOrPauseImg)
val View.time: TextView get() = findViewById<TextView>(R.id.time)
