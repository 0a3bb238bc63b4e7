/*
 * Wraps a dialog's root view and caches findViewById results by id, so repeated lookups of the
 * same id skip the view-tree search. setText and setOnClick are each one cached lookup followed by
 * one call on the view.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.util.SparseArray
import android.view.View
import android.widget.TextView

class ViewHolder constructor(private val mConvertView: View) {
    /**
     * 每个ViewHolder中放一个盛放View的数组
     */
    private val views: SparseArray<View> = SparseArray()

    /**
     * 获取控件
     */
    @Suppress(names = ["UNCHECKED_CAST"])
    fun <T : View> findView(viewId: Int): T {
        // A null lookup result is stored, but it still counts as a miss, so an id that is not in
        // the layout is searched for again on every call.
        val view = if (views.get(viewId) != null) {
            views.get(viewId)
        } else {
            val v = mConvertView.findViewById<View>(viewId)
            views.put(viewId, v)

            v
        }

        // The cast is unchecked, so a wrong type parameter fails where the caller uses the view,
        // not here.
        return view as T
    }

    fun setText(id: Int, text: String) {
        findView<TextView>(id).text = text
    }

    fun setOnClick(id: Int, listener: View.OnClickListener) {
        findView<View>(id).setOnClickListener(listener)
    }

    companion object {
        fun wrap(view: View): ViewHolder {
            return ViewHolder(view)
        }
    }
}
