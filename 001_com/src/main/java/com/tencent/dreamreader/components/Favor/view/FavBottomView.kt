/*
 * A bottom bar with a select-all button and a delete button, built by inflating a layout into this
 * LinearLayout. Callers attach click listeners to each button, flip the select-all label to match
 * the current selection, and switch the delete button between its pressed and normal looks.
 */
package com.tencent.dreamreader.components.Favor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.system.Application

/**
 * 底部两个按钮
 */
class FavBottomView @JvmOverloads constructor(context: Context = Application.getInstance(), attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var mSelectAllTv: TextView
    lateinit var mDeleteTv: TextView

    init {
        // The layout is inflated without attaching and then added, so it becomes this bar's single
        // child; the TextView fields can only be used after initView runs.
        val view = LayoutInflater.from(context).inflate(R.layout.fav_bottom_view_layout, this, false)
        addView(view)
        initView(view)
    }

    private fun initView(view: View) {
        mSelectAllTv = view.findViewById(R.id.selectAllTv) as TextView
        mDeleteTv = view.findViewById(R.id.deleteTv) as TextView
    }

    fun setDeletePressedState() {
        mDeleteTv.setBackgroundResource(R.drawable.copy_press_state)
        mDeleteTv.setTextColor(resources.getColor(R.color.fav_btn_text_color_p))
    }

    fun setDeleteNormalState() {
        mDeleteTv.setBackgroundResource(R.drawable.fav_normal_state)
        mDeleteTv.setTextColor(resources.getColor(R.color.fav_btn_text_color_n))
    }

    fun setDeleteClickListener(listener: View.OnClickListener) {
        mDeleteTv.setOnClickListener(listener)
    }

    fun setSelectAllListener(listener: View.OnClickListener){
        mSelectAllTv.setOnClickListener(listener)
    }

    /**
     * When everything is already selected, the button offers to cancel the selection instead.
     */
    fun updateSelectAllText(allSelected: Boolean) {
        if(allSelected){
            mSelectAllTv.setText(R.string.cancel_select_all)
        } else {
            mSelectAllTv.setText(R.string.select_all)
        }
    }
}
