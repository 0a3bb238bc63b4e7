/*
 * Reuses all of CommonTitleBar's attribute handling and setters but inflates another layout, which
 * must contain the child ids those setters look up.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

class CommonTitleBarWithoutVoiceBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CommonTitleBar(context, attrs, defStyleAttr) {
    override fun getLayoutResId(): Int =
        R.layout.bp
}
