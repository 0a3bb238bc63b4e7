/*
 * Shows a dialog with up to three option rows, labelled according to an option type, plus a row
 * that only closes it. launch creates the dialog, sets the listener and the type, and then shows
 * it; bindViews then labels the rows for that type and wires each row. The rows xh, xj and xl
 * report OPTION_FIRST, OPTION_SECOND and OPTION_THIRD. Every option tap calls the listener, if
 * there is one, and then dismisses the dialog.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import java.util.HashMap

class AvatarOptionsDialog : BaseDialogFragment() {

    /**
     * Layout mode, one of OPTION_PHOTO, OPTION_ALBUM or OPTION_DELETE. setOptionType is private,
     * so only launch can change it from the OPTION_PHOTO default.
     */
    private var optionType: Int = OPTION_PHOTO

    /**
     * May stay null; a tap then still dismisses the dialog but reports nothing.
     */
    private var optionListener: OptionSelectListener? = null

    private fun setOptionType(optionType: Int) {
        this.optionType = optionType
    }

    fun setOptionListener(optionListener: OptionSelectListener) {
        this.optionListener = optionListener
    }

    private var viewCache: HashMap<*, *>? = null

    init {
        setWindowAnimation(1)
        setBottomGravity(true)
        setCancelableOnShow(true)
        setDimAmount(0.5f)
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        // OPTION_PHOTO shows all three rows with three labels. A type outside 4 to 6 matches no
        // branch, so the layout's own labels and visibility stay, but the click handlers below are
        // still attached.
        if (optionType == OPTION_PHOTO) {
            viewHolder.findView<View>(R.id.xh).visibility = View.VISIBLE
            viewHolder.findView<TextView>(R.id.xi).text = "男"
            viewHolder.findView<View>(R.id.xj).visibility = View.VISIBLE
            viewHolder.findView<TextView>(R.id.xk).text = "女"
            viewHolder.findView<View>(R.id.xl).visibility = View.VISIBLE
            viewHolder.findView<TextView>(R.id.xl).text = "保密"
        } else if (optionType == OPTION_ALBUM) {
            viewHolder.findView<View>(R.id.xh).visibility = View.VISIBLE
            viewHolder.findView<TextView>(R.id.xi).text = "拍照"
            viewHolder.findView<View>(R.id.xj).visibility = View.VISIBLE
            viewHolder.findView<TextView>(R.id.xk).text = "相册选择"
            viewHolder.findView<View>(R.id.xl).visibility = View.GONE
        } else if (optionType == OPTION_DELETE) {
            viewHolder.findView<View>(R.id.xh).visibility = View.VISIBLE
            viewHolder.findView<TextView>(R.id.xi).text = "重新上传"
            viewHolder.findView<View>(R.id.xj).visibility = View.VISIBLE
            viewHolder.findView<TextView>(R.id.xk).text = "删除"
            viewHolder.findView<View>(R.id.xl).visibility = View.GONE
        }
        viewHolder.setOnClick(R.id.xh, View.OnClickListener {
            optionListener?.onOptionSelected(OPTION_FIRST)
            dismiss()
        })

        viewHolder.setOnClick(R.id.xj, View.OnClickListener {
            optionListener?.onOptionSelected(OPTION_SECOND)
            dismiss()
        })

        viewHolder.setOnClick(R.id.xl, View.OnClickListener {
            optionListener?.onOptionSelected(OPTION_THIRD)
            dismiss()
        })

        // The closing row dismisses the dialog without calling the listener.
        viewHolder.setOnClick(R.id.xm, View.OnClickListener {
            dismiss()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.ga
    }

    override fun getDialogTag(): String {
        return "SelectorDialog"
    }

    /**
     * Ignores the style and theme passed in and always applies STYLE_NO_TITLE with R.style.ex.
     */
    override fun setStyle(style: Int, theme: Int) {
        super.setStyle(STYLE_NO_TITLE, R.style.ex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    companion object {

        /**
         * Values 1 to 3 are what the listener receives, and 4 to 6 choose the layout mode; the two
         * groups are separate and must not be mixed.
         */
        val OPTION_FIRST = 1

        val OPTION_SECOND = 2

        val OPTION_THIRD = 3

        val OPTION_PHOTO = 4

        val OPTION_ALBUM = 5

        val OPTION_DELETE = 6

        /**
         * The first position, which opens the camera.
         */
        fun defaultOptionType() = OPTION_FIRST

        /**
         * Listener and type are set before show so they are already in place when bindViews reads
         * them.
         */
        fun launch(context: Context, optionListener: OptionSelectListener, optionType: Int) {
            val dialog = AvatarOptionsDialog()
            dialog.setOptionListener(optionListener)
            dialog.setOptionType(optionType)
            dialog.show(context)
        }
    }
}
