/*
 * Inflates a bottom bar holding an index label and a save button, and forwards each save click to
 * whichever handlers are registered. The interface callback fires first and the lambda second;
 * either may be absent.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

/**
 * Function: 图集浏览页底部信息布局
 */
class ImageDescLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    val mContext: Context = context
    private var saveCallback: SaveCallback? = null
    private var saveCallbackFun: (() -> Unit)? = null
    init {
        LayoutInflater.from(mContext).inflate(R.layout.de, this, true)
        // The listener is attached once at construction but reads the callback fields at click
        // time. Setters called later therefore still take effect.
        findViewById<TextView>(ResourceIds.Id.mImagePreviewSave).setOnClickListener {
            saveCallback?.onSave()
            saveCallbackFun?.invoke()
        }
    }

    fun setSaveCallback(callback: SaveCallback?) {
        saveCallback = callback
    }

    fun setSaveCallbackFun(callbackFun: (() -> Unit)) {
        saveCallbackFun = callbackFun
    }

    interface SaveCallback {
        fun onSave()
    }

    fun setIndex(index: String) {
        findViewById<TextView>(ResourceIds.Id.mImagePreviewIndex).setText(index)
    }

    /**
     * Expects a View visibility constant such as View.GONE and applies it only to the save button.
     */
    fun setSaveBtnVisibility(visibility: Int){
        findViewById<TextView>(ResourceIds.Id.mImagePreviewSave).visibility = visibility
    }
}
