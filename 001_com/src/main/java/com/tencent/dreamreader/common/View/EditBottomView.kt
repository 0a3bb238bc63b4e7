/*
 * A bottom bar for edit mode with select-all, share and delete buttons, inflated and bound once in
 * init. Callers wire clicks through the throttled listener setters. The highlight methods show a
 * count in colour er, and the update and reset methods show the label in colour ci.
 * updateSelectAllText switches the select-all text and colour.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.system.Application

/**
 * The context defaults to Application.getInstance(), so the bar can be built in code with no
 * arguments.
 */
class EditBottomView @JvmOverloads constructor(context: Context = Application.getInstance(), attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : LinearLayout(context, attrs, defStyleAttrs) {

    init {
        // The child is inflated with attachToRoot false and added explicitly, because bindViews
        // needs the inflated child itself.
        LayoutInflater.from(context).inflate(R.layout.cj, this, false).also {
            addView(it)
            bindViews(it)
        }
    }

    /**
     * These are declared after init, yet keep what bindViews stores there, because lateinit
     * properties have no initializer to run afterwards.
     */
    lateinit var mSelectAllTv: TextView
    lateinit var mShareTv: TextView
    lateinit var mDeleteTv: TextView
    private fun bindViews(view: View) {
        mSelectAllTv = view.findViewById(R.id.nl)
        mShareTv = view.findViewById(R.id.nm)
        mDeleteTv = view.findViewById(R.id.nn)
    }

    fun highlightShareCount(count: Int) {
        mShareTv.text = "分享($count)"
        mShareTv.setTextColor(resources.getColor(R.color.er))
    }

    fun resetShareCount() {
        // This is the same as updateShareCount(0): the plain label in the normal colour.
        updateShareCount(0)
    }

    fun updateShareCount(count: Int) {
        // For example, count 3 gives "分享(3)", while 0 or a negative count gives "分享". Either way
        // the colour is ci, not the highlight colour.
        mShareTv.text = if (count > 0) "分享($count)" else "分享"
        mShareTv.setTextColor(resources.getColor(R.color.ci))
    }

    fun highlightDeleteCount(count: Int) {
        mDeleteTv.text = "删除($count)"
        mDeleteTv.setTextColor(resources.getColor(R.color.er))
    }

    fun resetDeleteCount() {
        // Delete has no update-with-count variant, so resetting always drops the count.
        mDeleteTv.text = "删除"
        mDeleteTv.setTextColor(resources.getColor(R.color.ci))
    }

    fun setShareClickListener(listener: View.OnClickListener) {
        mShareTv.setThrottledClickListener(listener)
    }

    fun setDeleteClickListener(listener: View.OnClickListener) {
        mDeleteTv.setThrottledClickListener(listener)
    }

    fun setSelectAllListener(listener: View.OnClickListener) {
        mSelectAllTv.setThrottledClickListener(listener)
    }

    fun updateSelectAllText(isSelected: Boolean) {
        if (isSelected) {
            mSelectAllTv.setText(R.string.an)
            mSelectAllTv.setTextColor(resources.getColor(R.color.ad))
        } else {
            mSelectAllTv.setText(R.string.d8)
            mSelectAllTv.setTextColor(resources.getColor(R.color.ag))
        }
    }

    fun hideDeleteButton() {
        // INVISIBLE keeps the delete button's space in the row, unlike GONE.
        mDeleteTv.visibility = View.INVISIBLE
    }
}
