/*
 * Section header for the interest list with a primary and a secondary title. setTitle fills both
 * texts, and setEditMode shows the secondary title only while editing and removes it from layout
 * otherwise.
 */
package com.tencent.dreamreader.components.interest.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class MyInterestTitleView: FrameLayout {
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.hv, this, true)
    }

    fun setTitle(prim: String, vice: String) {
        findViewById<TextView>(ResourceIds.id.primeTitle).text = prim
        findViewById<TextView>(ResourceIds.id.viceTitle).text = vice
    }

    fun setEditMode(editMode: Boolean) {
        if (editMode) {
            // GONE rather than INVISIBLE means the hidden secondary title takes no space.
            // Visibility is set only when it would change.
            val view: View = findViewById<TextView>(ResourceIds.id.viceTitle)
            if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
        } else {
            val view: View = findViewById<TextView>(ResourceIds.id.viceTitle)
            if (view.visibility != View.GONE) view.visibility = View.GONE
        }
    }
}
