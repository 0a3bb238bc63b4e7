/*
 * Renders one brief list entry as a padded LinearLayout holding a single TextView. The text
 * colour, background and text size follow the item's type and whether the entry is current or
 * already read. The constructor resolves every colour and dimension once, then calls
 * setupTextView, which subclasses may override to change how the text view is added. setDate then
 * restyles the same view for each item it is bound to. It also records in nowBgColor the colour
 * resource that matches the chosen background.
 */
package com.tencent.dreamreader.components.home.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.home.listitem.ListItemHelper
import com.tencent.dreamreader.pojo.Item

/**
 * Desc: 列表项基类视图，管理文本
 */
open class ListItemBriefBaseView @JvmOverloads constructor(private val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attributeSet, defStyleAttr) {

    /**
     * These strings are compared against Item.type. Their setters are private, so only this class
     * can change them.
     */
    companion object {
        var headSecType: String = "head_sec"
            private set
        var mainSecType: String = "main_sec"
            private set
        var subSecType: String = "sub_sec"
            private set
    }

    var mTextView :TextView
    val mPaddingTopBottom : Int
    val mPaddingSide : Int
    /**
     * The *Color fields hold resolved colour values. The *Res fields hold resource ids, which are
     * passed to setBackgroundResource.
     */
    val readedTextColor : Int
    val textCurrentColor : Int
    val textTypeMainColor : Int
    val textTypeSubColor : Int
    val textBgCurrentRes : Int
    val textBgTypeMainRes : Int
    val textBgTypeSubRes : Int
    val drawBgCurrentRes : Int
    val drawBgTypeMainRes : Int
    val drawBgTypeSubRes : Int
    val typeMainTextSize : Float
    val typeSubTextSize : Float

    /**
     * This holds a colour resource id, not a colour value. It starts at the main type and is
     * updated on every non-null setDate call.
     */
    var nowBgColor: Int

    init {
        mTextView = TextView(getContext())
        mPaddingTopBottom = resources.getDimensionPixelOffset(R.dimen.brief_list_item_padding_top)
        mPaddingSide = resources.getDimensionPixelOffset(R.dimen.brief_header_view_head_pic_bg_margin)
        readedTextColor = resources.getColor(R.color.readed_news_title_color)
        textCurrentColor = resources.getColor(R.color.brief_list_item_text_color_type_speak)
        textTypeMainColor = resources.getColor(R.color.brief_list_item_text_color_type_main)
        textTypeSubColor = resources.getColor(R.color.brief_list_item_text_color_type_sub)
        textBgCurrentRes = R.color.brief_list_item_background_color_type_speak
        textBgTypeMainRes = R.color.brief_list_item_background_color_type_main
        textBgTypeSubRes = R.color.brief_list_item_background_color_type_sub
        drawBgCurrentRes = R.drawable.brief_list_item_background_speak_selector
        drawBgTypeMainRes = R.drawable.brief_list_item_background_main_desc_selector
        drawBgTypeSubRes = R.drawable.brief_list_item_background_sub_desc_selector

        typeMainTextSize = resources.getDimension(R.dimen.brief_list_item_type_main_text_size)
        typeSubTextSize = resources.getDimension(R.dimen.brief_list_item_type_sub_text_size)

        nowBgColor = textBgTypeMainRes

        // setupTextView is called from init, so a subclass override runs before that subclass's
        // own property initializers.
        setupTextView()
    }

    protected open fun setupTextView() {
        // Horizontal padding goes on the container, and vertical padding goes on the text view
        // itself.
        setPadding(mPaddingSide, 0, mPaddingSide, 0)

        var lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTextView.includeFontPadding = false
        mTextView.setPadding(0, mPaddingTopBottom, 0, mPaddingTopBottom)
        // The 1.9 multiplier spaces the lines with no fixed extra.
        mTextView.setLineSpacing(0f, 1.9f)
        addView(mTextView, lp)
    }

    fun setDate(briefItem: Item?, isCurrent: Boolean, isHeadImgEmpty2Null: Boolean) {
        // A null item leaves the previous text and styling in place.
        if (briefItem == null) {
            return
        }

        mTextView.text = briefItem.text
        val isReaded = ListItemHelper.isReaded(briefItem)

        // The current state wins over type and read state. Example: a current main item gets the
        // speak text colour and speak selector, while a current non-main item gets the sub
        // background colour.
        when {
            isCurrent -> {
                mTextView.setTextColor(textCurrentColor)
                if (mainSecType.equals(briefItem.type)) {
                    setBackgroundResource(drawBgCurrentRes)
                    nowBgColor = textBgCurrentRes
                } else {
                    setBackgroundResource(textBgTypeSubRes)
                    nowBgColor = textBgTypeSubRes
                }
            }
            mainSecType.equals(briefItem.type) -> {
                // Read state only changes the colour of main items that are not current.
                if (isReaded) {
                    mTextView.setTextColor(readedTextColor)
                } else {
                    mTextView.setTextColor(textTypeMainColor)
                }
                setBackgroundResource(drawBgTypeMainRes)
                nowBgColor = textBgTypeMainRes
            }
            else -> {
                mTextView.setTextColor(textTypeSubColor)
                setBackgroundResource(textBgTypeSubRes)
                nowBgColor = textBgTypeSubRes
            }
        }

        // Gravity is left in both cases. Only the text size differs between main and other types.
        if (mainSecType.equals(briefItem.type)) {
            mTextView.gravity = Gravity.LEFT
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeMainTextSize)
        } else {
            mTextView.gravity = Gravity.LEFT
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeSubTextSize)
        }
    }
}
