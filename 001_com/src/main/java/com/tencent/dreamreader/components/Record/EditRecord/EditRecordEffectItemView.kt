/*
 * A list row view that shows one audio effect's name and switches its background and text color
 * between a selected and an unselected look. The owner binds it with setData, which resets it to
 * unselected and routes taps to the given listener, then marks the chosen row with
 * setItemSelected.
 */
package com.tencent.dreamreader.components.Record.EditRecord

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.audio.EffectDefinition
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.login.module.LoginManager

class EditRecordEffectItemView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attr, defStyleAttr) {

    init {
        // Inflating with attachToRoot true places the layout inside this FrameLayout, so the text
        // view lookups below find their child.
        LayoutInflater.from(context).inflate(R.layout.cl, this, true)
    }

    private var currentEffect: EffectDefinition? = null

    fun setData(position: Int, effectDefinition: EffectDefinition, clickCallback: AbsEditRecordActivity.EffectSelectListener) {
        currentEffect = effectDefinition
        findViewById<TextView>(ResourceIds.ViewIds.operateText).text = effectDefinition.operateName
        // Each bind starts unselected, so call setItemSelected(true) after setData for the chosen
        // row.
        setItemSelected(false)
        // The listener is replaced on each bind, so a reused row reports the position and effect
        // of its latest data.
        this.setOnClickListener {
            clickCallback.onEffectSelected(position, effectDefinition)
        }
    }

    fun setItemSelected(selected: Boolean) {
        if (selected) {
            setBackgroundResource(R.drawable.c1)
            findViewById<TextView>(ResourceIds.ViewIds.operateText).setTextColor(LoginManager.getBinder().resources.getColor(R.color.f6))
        } else {
            setBackgroundResource(R.drawable.bl)
            findViewById<TextView>(ResourceIds.ViewIds.operateText).setTextColor(LoginManager.getBinder().resources.getColor(R.color.b4))
        }
    }
}
