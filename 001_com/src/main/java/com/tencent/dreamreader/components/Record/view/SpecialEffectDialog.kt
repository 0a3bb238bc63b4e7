/*
 * Shows a bottom dialog of eight sound-effect tiles and a countdown of the recording time left. It
 * subscribes to RecordListenerManager in onCreate and updates the countdown from each onTime tick
 * through Application.post. In onDestroy it stops every tile and unsubscribes. The play listener
 * is copied into the tiles in bindViews, so it must be set before the views are bound.
 */
package com.tencent.dreamreader.components.Record.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.audio.record.time.RecordListenerManager
import com.tencent.audio.record.time.RecordTimeListener
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.dreamreader.common.dlSoLoad.SpecialEffectManager
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.time.TimeFormatUtils

class SpecialEffectDialog : BaseDialogFragment(), RecordTimeListener {

    /**
     * Parallel lists read by the same index in bindViews. Each of the drawables, names and effect
     * file names needs at least as many entries as this list has ids.
     */
    private val itemIds: List<Int> =
        listOf(R.id.md, R.id.me, R.id.mf, R.id.mg, R.id.mh, R.id.mi, R.id.mj, R.id.mk)

    private val itemDrawables: List<Int> =
        listOf(R.drawable.n4, R.drawable.n7, R.drawable.n3, R.drawable.n9, R.drawable.n6,
                R.drawable.n2, R.drawable.n8, R.drawable.n_)

    private val itemNames: List<String> =
        listOf("大笑", "么么哒", "打call", "乌鸦叫", "尴尬", "哎呦", "火车", "嘘声")

    private val itemFileNames = SpecialEffectManager.effectNames

    private val specialItems = ArrayList<SpecialEffectDialogItemView>()

    private lateinit var totalTime: TextView

    private lateinit var timeView: TextView

    private var playListener: ((String) -> Unit)? = null

    init {
        setDimAmount(0.6f)
        setBottomGravity(true)
        setCancelableOnShow(true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        RecordListenerManager.getInstance().addListener(this)
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        totalTime = viewHolder.findView<TextView>(R.id.mb)
        // The total is fixed: 300 is multiplied by 1000 before formatting, the same scale
        // updateTime uses.
        totalTime.text = "/" + TimeFormatUtils.formatTime(300 * 1000.toLong())

        timeView = viewHolder.findView<TextView>(R.id.ma)
        // Falls back to 1 when the arguments hold no currTime.
        updateTime(arguments.getInt("currTime", 1))

        itemIds.forEachIndexed { index, id ->
            val item = viewHolder.findView<SpecialEffectDialogItemView>(id)
            item.bind(itemDrawables[index], itemNames[index], itemFileNames[index])
            // Copied by value now, so a later setPlayListener call does not reach tiles that are
            // already bound.
            item.playListener = playListener
            specialItems.add(item)
        }

        viewHolder.setOnClick(R.id.mc, View.OnClickListener {
            dismiss()
        })
    }

    override fun onTime(time: Int, timeMs: Long) {
        Application.getInstance().post {
            updateTime(time)
        }
    }

    private fun updateTime(time: Int) {
        // The time left is 300 minus the elapsed value, clamped at 0. Time 120 formats 180000, and
        // time 310 formats 0.
        timeView.text = TimeFormatUtils.formatTime(Math.max(300 - time, 0) * 1000.toLong())
    }

    fun setPlayListener(listener: ((String) -> Unit)?) {
        playListener = listener
    }

    override fun onDestroy() {
        // Stopping each tile clears the shared playing flag and schedules the release of its
        // player, before the dialog stops receiving ticks.
        specialItems.forEach { it.stopEffect() }
        specialItems.clear()
        RecordListenerManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun setStyle(style: Int, theme: Int) {
        // Ignores both arguments and always applies STYLE_NO_TITLE with the fixed theme.
        super.setStyle(STYLE_NO_TITLE, R.style.ex)
    }

    override fun getDialogTag(): String = "SpecialEffectDialog"

    override fun getLayoutId(): Int = R.layout.c4

    companion object {
        /**
         * Shared by every tile: while it is true, taps on any tile are ignored.
         */
        var playing = false
    }
}
