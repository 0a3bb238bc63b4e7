/*
 * A rounded async image view that, whichever constructor is used, gets a fixed background drawable
 * and the same padding on all four sides, taken from one dimension resource.
 */
package com.tencent.dreamreader.modules.image

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class UserRoundAsyncImageView : RoundedAsyncImageView {

    companion object {
        /**
         * Read once, when the companion object is first initialised, and shared by every instance.
         */
        private val roundPadding:Int = DimenUtils.resToPixelSize(R.dimen.m)
    }

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet? = null):this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.drawable.an)
        setPadding(roundPadding, roundPadding, roundPadding, roundPadding)
    }
}
