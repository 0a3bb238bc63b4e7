/*
 * Vertical, centred layout inflated from pull_loading_error_layout that shows an error image above
 * an error text. Callers set both through the setters, which look the child views up by id on each
 * call.
 */
package com.tencent.dreamreader.components.view.PullToRefresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.Id
import com.tencent.dreamreader.system.Application

class LoadingErrorLayout @JvmOverloads constructor(private val context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.pull_loading_error_layout, this, true)
        this.orientation = LinearLayout.VERTICAL
        this.gravity = Gravity.CENTER
    }

    /**
     * Sets the text verbatim; an empty string leaves the text view blank.
     */
    fun setErrorText(text: String) {
        findViewById<TextView>(Id.mPullErrorText).text = text
    }

    fun setErrorText(resId: Int) {
        // resId is a string resource id. It is resolved through the application's resources, not this
        // view's context.
        findViewById<TextView>(Id.mPullErrorText).text = Application.getInstance().resources.getText(resId)
    }

    /**
     * Any negative id hides the image instead of loading it. Zero or positive ids make the image
     * visible and set the resource.
     */
    fun setErrorImageSrc(resId: Int) {
        if (resId < 0) {
            findViewById<ImageView>(Id.mPullErrorImage).visibility = View.GONE
        }
        else {
            findViewById<ImageView>(Id.mPullErrorImage).visibility = View.VISIBLE
            findViewById<ImageView>(Id.mPullErrorImage).setImageResource(resId)
        }
    }

    /**
     * The listener goes on the whole layout, so a tap anywhere on it fires the retry; passing null
     * clears it.
     */
    fun setRetryListener(listener: OnClickListener?) {
        this.setOnClickListener(listener)
    }
}
