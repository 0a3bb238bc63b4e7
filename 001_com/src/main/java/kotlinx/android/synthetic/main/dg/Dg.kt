/*
 * Activity extension properties for a title bar with left and right image buttons, a title text
 * and a play status view. titleTextView shares its name with a View extension in the bd package,
 * and the receiver type picks between them.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.dg

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView

val Activity.imagePreviewTitleBar: View get() = findViewById<View>(R.id.imagePreviewTitleBar)
val Activity.leftBtn: ImageButton get() = findViewById<ImageButton>(R.id.leftBtn)
val Activity.titleBarRightPlayView: TitleBarPlayStatusRightView get() = findViewById<TitleBarPlayStatusRightView>(R.id.titleBarRightPlayView)
val Activity.titleTextView: TextView get() = findViewById<TextView>(R.id.titleTextView)
val Activity.rightBtn: ImageButton get() = findViewById<ImageButton>(R.id.rightBtn)
