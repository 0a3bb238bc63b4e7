/*
 * View extension properties for a progress bar's back and front animation views, its line and its
 * container. Each getter searches the receiver's subtree by id on every access.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.e5.view

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.AudioSlider.ProgressBarBackLottieView
import com.tencent.dreamreader.components.view.AudioSlider.ProgressBarLottieView

val View.progressBarBackAnim: ProgressBarBackLottieView get() = findViewById<ProgressBarBackLottieView>(R.id.progressBarBackAnim)
val View.progressBarAnim: ProgressBarLottieView get() = findViewById<ProgressBarLottieView>(R.id.progressBarAnim)
val View.progressBarLine: View get() = findViewById<View>(R.id.progressBarLine)
val View.progressBarContainer: View get() = findViewById<View>(R.id.progressBarContainer)
