package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet

/**
 * Adds nothing to TitleBarPlayStatusRightView and only forwards the three constructor arguments,
 * so it behaves exactly like its parent.
 */
class AudioDetailTitleBarPlayStatusRightView @JvmOverloads constructor(context: Context,
                                                                       attrs: AttributeSet? = null,
                                                                       defStyle: Int = 0
                                                                       ) : TitleBarPlayStatusRightView(context, attrs, defStyle) {
}
