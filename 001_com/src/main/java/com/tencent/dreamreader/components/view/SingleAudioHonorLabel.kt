/*
 * Label with an icon and a text, inflated into this view. Each setter looks up its child view on
 * every call, so the setters work only after init has run.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class SingleAudioHonorLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle)
{
    init {
        LayoutInflater.from(context).inflate(R.layout.i6, this, true)
    }

    /**
     * resId is a drawable resource id passed to setImageResource.
     */
    public fun setHonorIcon(resId: Int) {
        findViewById<ImageView>(ResourceIds.ViewIds.honor_label_thumb).setImageResource(resId)
    }

    public fun setHonorText(honorText: String) {
        findViewById<TextView>(ResourceIds.ViewIds.honor_label_text).text = honorText
    }

    /**
     * The background is applied only to the text view, not to the whole label or the icon.
     */
    public fun setHonorBackground(resource: Int) {
        findViewById<TextView>(ResourceIds.ViewIds.honor_label_text).setBackgroundResource(resource)
    }

}
