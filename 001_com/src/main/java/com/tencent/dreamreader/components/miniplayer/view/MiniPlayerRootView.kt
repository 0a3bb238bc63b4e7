/*
 * A white RelativeLayout that inflates a frame with a content area and a mini player container;
 * its content comes from a layout named in the XML attributes or from setContent.
 */
package com.tencent.dreamreader.components.miniplayer.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.miniplayer.MiniPlayerAttacher
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder

class MiniPlayerRootView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attr, defStyleAttr) {

    private var contentLayoutId = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.hu, this, true)

        this.setBackgroundColor(Color.WHITE)

        // Only a view inflated from XML has an attribute set; views built in code skip this step,
        // and their content area stays empty.
        attr?.let { set ->
            obtainAttributes(context, set, ResourceIds.StyleableIds.MiniPlayerRootView).let {
                try {
                    // Index 0 is the first entry of the styleable array; the default of 0 means no
                    // layout was set, and then nothing is inflated.
                    contentLayoutId = it.getResourceId(0, 0)
                    if (contentLayoutId != 0)
                        LayoutInflater.from(context).inflate(contentLayoutId, findViewById<FrameLayout>(ResourceIds.ViewIds.content), true)
                } finally {
                    it.recycle()
                }
            }
        }
    }

    private fun obtainAttributes(context: Context, attributeSet: AttributeSet, attr: IntArray): TypedArray {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0)
    }

    fun setContent(view: View) {
        // A view that still has a parent cannot be added elsewhere, so it is detached first.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }

        findViewById<FrameLayout>(ResourceIds.ViewIds.content).removeAllViews()
        findViewById<FrameLayout>(ResourceIds.ViewIds.content).addView(view)
    }

    fun attachMiniPlayer(): MiniPlayerHolder {
        // The matcher is null here; the attacher throws unless this view's context is a
        // BaseActivity.
        return MiniPlayerAttacher.instance.attach(context, null).apply {
            findViewById<FrameLayout>(ResourceIds.ViewIds.miniPlayerContainer).addView(playerView)
        }
    }
}
