/*
 * Title bar with a left button, an optional left text and a title. After the base class inflates
 * its layout, this init reads the visibility of the left button and the title from XML attributes,
 * then sets the background. Every setter looks up its child view by id on each call. The left
 * button and left text are kept exclusive only when one of them is shown.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class AudioListTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {
    override fun getLayoutResId(): Int =
        R.layout.b7

    init {
        // Attributes are read only when the view is created from XML. Index 2 is whether to show
        // the left button (default true) and index 3 is the title resource (default 0). The
        // finally block recycles the TypedArray even if a setter throws.
        if (attrs != null) {
            var typedArray: android.content.res.TypedArray? = null
            try {
                typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.CommonTitleBar)
                val showLeftBtn = typedArray.getBoolean(2, true)
                val titleRid = typedArray.getResourceId(3, 0)
                setHasLeftIcon(showLeftBtn)
                // A missing title attribute yields 0, which setTitle ignores, so the layout's own
                // text stays.
                setTitle(titleRid)
            } finally {
                typedArray?.recycle()
            }
        }
        setBackgroundResource(R.color.f6)
    }

    fun setLeftBtnClickListener(onClickListener: OnClickListener?) {
        findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setOnClickListener(onClickListener)
    }


    fun setTitle(titleResId: Int) {
        // Only positive ids are applied; 0 leaves the current title unchanged rather than clearing
        // it.
        if (titleResId > 0) {
            findViewById<TextView>(ResourceIds.ViewIds.titleTextView).text = resources.getString(titleResId)
        }
    }

    fun setTitle(title: String?) {
        // Passing null clears the title text.
        findViewById<TextView>(ResourceIds.ViewIds.titleTextView).text = title
    }

    fun setHasLeftIcon(hasLeftIcon: Boolean) {
        setHasLeftIcon(hasLeftIcon, 0)
    }

    /**
     * A leftIconId of 0 or less falls back to the default drawable. Showing the icon also hides
     * the left text, but hiding the icon leaves the text as it was.
     */
    fun setHasLeftIcon(hasLeftIcon: Boolean, leftIconId: Int) {
        if (!hasLeftIcon) {
            findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).visibility = View.GONE
        } else {
            findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).visibility = View.VISIBLE
            if (leftIconId > 0) {
                findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setImageResource(leftIconId)
            } else {
                findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setImageResource(R.drawable.jz)
            }
        }
        if (hasLeftIcon) {
            findViewById<TextView>(ResourceIds.ViewIds.leftText).visibility = View.GONE
        }
    }

    fun setHasLeftText(hasLeftText: Boolean) {
        setHasLeftText(hasLeftText, "")
    }

    /**
     * An empty string keeps whatever text is already set. Showing the text hides the left button,
     * while hiding the text does not bring the button back.
     */
    fun setHasLeftText(hasLeftText: Boolean, leftTextString: String) {
        if (!hasLeftText) {
            findViewById<TextView>(ResourceIds.ViewIds.leftText).visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.ViewIds.leftText).visibility = View.VISIBLE
            if (leftTextString.isNotEmpty()) {
                findViewById<TextView>(ResourceIds.ViewIds.leftText).text = leftTextString
            }
        }
        if (hasLeftText) {
            findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).visibility = View.GONE
        }
    }
}
