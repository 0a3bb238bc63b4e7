/*
 * A single settings row. It inflates its layout into itself, reads four styled attributes (left
 * text, right text, right icon and a bottom-line flag) into fields, then copies those fields into
 * its child views. setDotCount and setRightText can be called later to update the red dot and the
 * right text directly.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.news.utils.text.StringUtil

class UserSettingItemView @JvmOverloads constructor(context: Context,
                                                    attr: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : RelativeLayout(context, attr, defStyleAttr) {

    /**
     * Both texts default to empty and are assigned only in readAttributes.
     */
    private var leftDescText: String = ""

    private var rightDescText: String = ""

    /**
     * Used when there is no attribute set or the icon attribute is missing.
     */
    private var rightIconResId: Int = R.drawable.nq

    /**
     * Defaults to true, so the bottom line shows unless an attribute turns it off.
     */
    private var showBottomLine: Boolean = true


    init {
        // Inflating first, attached to this view, makes the children exist before refreshViews
        // looks them up. readAttributes must run before refreshViews, because refreshViews only
        // copies the fields.
        LayoutInflater.from(context).inflate(R.layout.gu, this, true)
        readAttributes(attr)
        refreshViews()
    }


    /**
     * An empty right text is skipped instead of being hidden, so the right text view keeps its
     * layout default visibility.
     */
    fun refreshViews() {
        findViewById<TextView>(ResourceIds.ViewIds.tv_user_setting_item_text).text = leftDescText
        if (rightDescText.isNotEmpty()) setRightText(rightDescText)
        findViewById<ImageView>(ResourceIds.ViewIds.iv_setting_item_right_icon).setImageResource(rightIconResId)
        if (showBottomLine) {
            findViewById<ImageView>(ResourceIds.ViewIds.iv_setting_item_bottom_line).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ResourceIds.ViewIds.iv_setting_item_bottom_line).visibility = View.GONE
        }

    }

    /**
     * A count that parses to 0 or less hides the dot, for example "0" or "-1". "3" shows the dot
     * with the raw string "3" as its text. Visibility changes only when it differs.
     */
    fun setDotCount(count: String?) {
        val num = StringUtil.parseInt(count, 0)
        if (num > 0) {
            if (findViewById<TextView>(ResourceIds.ViewIds.tv_user_setting_item_red_point).getVisibility() != View.VISIBLE)
                findViewById<TextView>(ResourceIds.ViewIds.tv_user_setting_item_red_point).setVisibility(View.VISIBLE)
            findViewById<TextView>(ResourceIds.ViewIds.tv_user_setting_item_red_point).setText(count)
        } else {
            if (findViewById<TextView>(ResourceIds.ViewIds.tv_user_setting_item_red_point).getVisibility() != View.GONE)
                findViewById<TextView>(ResourceIds.ViewIds.tv_user_setting_item_red_point).setVisibility(View.GONE)
        }
    }

    /**
     * Empty text hides the view but leaves its old text. Non-empty text makes the view visible and
     * sets the text.
     */
    fun setRightText(desc: String) {
        if (desc.isEmpty()) {
            if (findViewById<TextView>(ResourceIds.ViewIds.rightText).getVisibility() != View.GONE)
                findViewById<TextView>(ResourceIds.ViewIds.rightText).setVisibility(View.GONE)
            return
        } else {
            if (findViewById<TextView>(ResourceIds.ViewIds.rightText).getVisibility() != View.VISIBLE)
                findViewById<TextView>(ResourceIds.ViewIds.rightText).setVisibility(View.VISIBLE)
            findViewById<TextView>(ResourceIds.ViewIds.rightText).text = desc
        }
    }


    /**
     * With no attribute set, as when built in code, the field defaults stay. Indexes 0 to 3 follow
     * the order of the UserSettingItemView styleable. An exception is printed and leaves the
     * remaining fields at their defaults, and the TypedArray is recycled in either case.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null)
            return
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.UserSettingItemView)
            // A missing string attribute becomes an empty string instead of null.
            leftDescText = typedArray?.getString(0) ?: ""
            rightDescText = typedArray?.getString(1) ?: ""
            rightIconResId = typedArray?.getResourceId(2, R.drawable.nq) ?: R.drawable.nq
            showBottomLine = typedArray?.getBoolean(3, true) ?: true

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            typedArray?.recycle()
        }
    }

}
