/*
 * A follow-style button that inflates its layout during construction. Through setState it switches
 * among looks by showing or hiding a plus icon, swapping the container background, recoloring the
 * label and changing its text. Each helper finds its child view by id again on every call, so the
 * layout from getLayoutId must supply the action, plusIcon and listenBtnContainer ids. If any of
 * these is missing, the first setState fails.
 */
package com.tencent.dreamreader.components.MyMessage.Message.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageItem

open class ListenBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MessageItemView<MessageItem> {

    companion object

    /**
     * Last value passed to setState. It starts at 0, but no view is touched until setState is
     * first called.
     */
    var btnState = 0

    /**
     * Adds nothing to the MessageItemView default implementation.
     */
    override fun setData(data: MessageItem) {
        super<MessageItemView>.setData(data)
    }

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    /**
     * Called from init while the base part is still being built. An override therefore must not
     * read its own class's properties, which are not yet initialized.
     */
    open fun getLayoutId(): Int {
        return R.layout.listen_btn_layout
    }

    /**
     * States 1 and 2 share the disabled look and differ only in label text. Every other value,
     * including the initial 0, gives the enabled look. For example, setState(2) hides the icon and
     * applies the gray background and gray text.
     */
    fun setState(state: Int) {
        btnState = state
        when (btnState) {
            1 -> {
                setPlusIconVisible(false)
                setEnableBg(false)
                setTextColor(false)
                setAction("已关注")
            }
            2 -> {
                setPlusIconVisible(false)
                setEnableBg(false)
                setTextColor(false)
                setAction("相互关注")
            }
            else -> {
                setPlusIconVisible(true)
                setEnableBg(true)
                setTextColor(true)
                setAction("关注")
            }
        }
    }

    private fun setTextColor(isEnable: Boolean) {
        val actionTv = this.findViewById<TextView>(AppIds.Ids.action)
        actionTv.setTextColor(resources.getColor(if (isEnable) R.color.color_61D9E1 else R.color.color_a2a2a2))
    }

    private fun setPlusIconVisible(visible: Boolean) {
        val iconLayout = this.findViewById<ImageView>(AppIds.Ids.plusIcon)
        // GONE rather than INVISIBLE, so the hidden icon takes up no layout space.
        iconLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }


    private fun setEnableBg(isEnable: Boolean) {
        val bg = if (isEnable) {
            R.drawable.bg_red_round_btn
        } else {
            R.drawable.bg_gray_round_btn
        }
        val actionContainer = findViewById<LinearLayout>(AppIds.Ids.listenBtnContainer)
        actionContainer.setBackgroundDrawable(context.resources.getDrawable(bg))
    }

    private fun setAction(action: String) {
        val actionTv = findViewById<TextView>(AppIds.Ids.action)
        actionTv.text = action
    }

}
