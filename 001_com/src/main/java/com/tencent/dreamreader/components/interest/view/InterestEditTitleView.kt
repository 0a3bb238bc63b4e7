/*
 * Title bar for the interest page with an edit toggle. Each tap on the right button flips the
 * private editMode flag, relabels the button, notifies the single registered
 * EditModeChangeListener and sends a report event for the new state. The caller supplies the left
 * button's click handling.
 */
package com.tencent.dreamreader.components.interest.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar
import com.tencent.dreamreader.report.boss.BossReportBuilder

class InterestEditTitleView: AbsImmersiveTitleBar {

    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun getLayoutResId(): Int = R.layout.hp

    init {
        findViewById<TextView>(ResourceIds.id.rightEditBtn).setOnClickListener {
            // The flag flips first, so the label, the listener and the report all see the new
            // state.
            editMode = !editMode
            findViewById<TextView>(ResourceIds.id.rightEditBtn).text = if (editMode) "完成" else "编辑"
            // With no listener set, the tap still changes the label and sends the report. Setting
            // a new listener replaces the old one.
            listener?.apply { onEditModeChanged(editMode) }
            reportEditAction(editMode)
        }
    }

    private fun reportEditAction(editing: Boolean) {
        // true means the user has just entered edit mode, and false means they tapped to finish.
        // Each case sends a distinct sub type.
        if (editing) {
            BossReportBuilder("dop_interest_action")
                    .withFromPage("interestPage").withSubType("interestEditClick").send()
        } else {
            BossReportBuilder("dop_interest_action")
                    .withFromPage("interestPage").withSubType("interestUpdateClick").send()
        }
    }

    /**
     * Read-only accessor: the flag changes only through the button tap.
     */
    fun isEditMode() = editMode

    private var editMode = false

    private var listener: EditModeChangeListener? = null

    fun setOnEditModeChangeListener(onEditModeChangeListener: EditModeChangeListener) {
        listener = onEditModeChangeListener
    }

    fun setOnLeftButtonClickListener(listener: View.OnClickListener) {
        findViewById<ImageButton>(ResourceIds.id.leftBtn).setOnClickListener(listener)
    }
}
