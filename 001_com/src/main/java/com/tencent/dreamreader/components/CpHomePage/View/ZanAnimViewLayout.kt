/*
 * A small centered text bubble. The constructor inflates R.layout.im into this RelativeLayout,
 * keeps the a4d TextView, centers it in the parent and sets the R.drawable.of background. setText
 * changes only that text.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R

class ZanAnimViewLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {

    private val zanText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.im, this, true)
        // The view is looked up once here; the cast throws if a4d in that layout is not a
        // TextView.
        zanText = findViewById(R.id.a4d) as TextView
        (zanText.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
        setBackgroundResource(R.drawable.of)
        setGravity(Gravity.CENTER)
    }

    fun setText(text: String) {
        zanText.text = text
    }
}
