/*
 * Title bar for the record-selection page, with its own layout resource, a title setter and a
 * method that hides the right button.
 */
package com.tencent.dreamreader.components.RecordSelection.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar
import com.tencent.news.utils.format.Md5Utils

class RecordSelectionTitleBar @JvmOverloads constructor(context :Context, attrs:AttributeSet? = null, defAttr:Int = 0)
    :AbsImmersiveTitleBar(context, attrs, defAttr){

    fun setTitle(title:String){
        // Long titles are cut to 12 via Md5Utils.truncate before display.
        findViewById<TextView>(ViewIds.titleTextView).text = Md5Utils.truncate(title, 12)
    }

    fun addDebugLabel(){
        // Only hides the right button; no label is added here.
        findViewById<TextView>(ViewIds.rightBtn).visibility = View.GONE

    }

    override fun getLayoutResId(): Int {
        return R.layout.fx
    }
}
