/*
 * Lets the user edit a finished recording. It reads the recording path and duration from
 * RecordManager and closes itself if either is unusable. It then builds a grid of voice-effect
 * tiles, two volume sliders and a progress bar, all driven by a lazily created
 * EditRecordPlayManager. Effect taps pass through a throttled listener that moves the highlight
 * and hands the effect to the play manager, while slider moves write volumes straight into it. The
 * confirm button applies the edit through the play manager and then calls onConfirmRecord, which
 * subclasses supply, and onDestroy releases the player.
 */
package com.tencent.dreamreader.components.Record.EditRecord

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.audio.AudioEffectManager2
import com.tencent.audio.EffectDefinition
import com.tencent.base.AppContext
import com.tencent.c.EmptySeekBarListener
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ListItem.dislikereson.FlowLayout
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.RecordReportHelper
import com.tencent.dreamreader.components.Record.view.RecordProgressView
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils

/**
 * 编辑录音页面
 */
abstract class AbsEditRecordActivity : BaseActivity() {

    companion object {
        /**
         * Width left for the effect grid: the screen width minus one dimension resource, computed
         * once when the companion is first loaded.
         */
        private val EFFECT_AREA_WIDTH = ScreenUtils.getScreenWidth() -  DimenUtils.resToPixelSize(R.dimen.cd)

        private val HORIZONTAL_SPACING = DimenUtils.resToPixelSize(R.dimen.`as`)
        private val VERTICAL_SPACING = DimenUtils.resToPixelSize(R.dimen.aa)

        /**
         * Side of each square tile so four fit per row with three gaps; for a 1000 px area and 20
         * px spacing this is (1000 - 60) / 4 = 235 px.
         */
        private val ITEM_SIZE = (EFFECT_AREA_WIDTH - HORIZONTAL_SPACING * 3) / 4
    }

    private lateinit var recordFilePath: String
    private var duration: Int = 0

    /**
     * Index into effectViewList of the highlighted tile; it starts at 0 to match the tile
     * preselected in setupEffectList.
     */
    private var selectedIndex: Int = 0

    /**
     * This order is the tile order and the position passed to onEffectSelected, so index 0 (NONE)
     * is the tile highlighted on open.
     */
    private val effectList = arrayListOf(
            EffectDefinition.NONE, EffectDefinition.FAST, EffectDefinition.SLOW, EffectDefinition.LUOLI, EffectDefinition.DaShu,
            EffectDefinition.GaoGuai, EffectDefinition.WaiGuoRen, EffectDefinition.WangHongNv, EffectDefinition.ZhongJiXie, EffectDefinition.XiongHaiZi
    )
    private val effectViewList = ArrayList<EditRecordEffectItemView>()

    /**
     * The manager is built on first access, which must come after prepareRecordData has set
     * recordFilePath and duration and after setContentView, because the constructor looks up
     * editPlayProgress.
     */
    private val playManagerLazy = lazy {
        EditRecordPlayManager(findViewById<RecordProgressView>(R.id.editPlayProgress), recordFilePath, duration)
    }


    /**
     * The screen is kept on before anything else, and the recording data is checked before the
     * layout is inflated, so an unusable recording closes the screen without building any views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppContext.keepScreenOn(this)
        super.onCreate(savedInstanceState)
        if (!prepareRecordData()) {
            finish()
            return
        }
        disableSlide(true)
        setContentView(R.layout.ac)

        updateViewVisibility()
        setupEffectList()
        // setupTitleBar also wires the sliders and initialises the player, so it runs last, once
        // the effect tiles exist.
        setupTitleBar()
    }

    private fun updateViewVisibility() {
        // Volume controls appear only when the selected background music has a non-empty download
        // URL; a missing RecordManager or a missing selected BGM also hides them.
        if (TextUtils.isEmpty(RecordManager.getInstance()?.selectBgm?.downloadUrl)) {
            val volumeControlContainer = findViewById<LinearLayout>(R.id.volumeControlContainer)

            if (volumeControlContainer.visibility != View.GONE) {
                volumeControlContainer.visibility = View.GONE
            }
        } else {
            val volumeControlContainer = findViewById<LinearLayout>(R.id.volumeControlContainer)

            if (volumeControlContainer.visibility != View.VISIBLE) {
                volumeControlContainer.visibility = View.VISIBLE
            }
        }

        // The effect title and grid are shown only when the audio effect engine reports itself
        // initialised.
        if (AudioEffectManager2.getInstance().isInitialized) {
            val editEffectTitle = findViewById<TextView>(R.id.editEffectTitle)
            if (editEffectTitle.visibility != View.VISIBLE) {
                editEffectTitle.visibility = View.VISIBLE
            }

            val editEffectContentScrollView = findViewById<ScrollView>(R.id.editEffectContentScrollView)
            if (editEffectContentScrollView.visibility != View.VISIBLE) {
                editEffectContentScrollView.visibility = View.VISIBLE
            }
        } else {
            val editEffectTitle = findViewById<TextView>(R.id.editEffectTitle)
            if (editEffectTitle.visibility != View.GONE) {
                editEffectTitle.visibility = View.GONE
            }

            val editEffectContentScrollView = findViewById<ScrollView>(R.id.editEffectContentScrollView)
            if (editEffectContentScrollView.visibility != View.GONE) {
                editEffectContentScrollView.visibility = View.GONE
            }
        }
    }

    /**
     * Returns false, which makes onCreate finish the screen, when the duration is missing or 0 or
     * when no file exists at the recording path.
     */
    open fun prepareRecordData(): Boolean {
        recordFilePath = RecordManager.getInstance()?.dataModel?.recordFilePath ?: ""
        duration = RecordManager.getInstance()?.dataModel?.duration ?: 0
        if (duration == 0) {
            return false
        }

        // Caps the duration used by the progress bar and the player at 300, so a value of 450
        // becomes 300.
        duration = Math.min(duration, 300)
        return recordFileExists()
    }

    private fun recordFileExists(): Boolean {
        return FileUtils.isFileExists(recordFilePath)
    }

    open fun setupTitleBar() {
        findViewById<RightTextTitleBar>(R.id.editRecordTitleBar).setLeftBtnClickListener { quitActivity() }
        findViewById<RightTextTitleBar>(R.id.editRecordTitleBar).setTitle("编辑声音")
        findViewById<RightTextTitleBar>(R.id.editRecordTitleBar).setRightTextVisibility(false)

        findViewById<RecordProgressView>(R.id.editPlayProgress).setTotalTime(duration)
        // The play button sits inside the progress view, and its tap toggles playback through the
        // play manager.
        findViewById<RecordProgressView>(R.id.editPlayProgress).findViewById<ImageView>(R.id.playOrPauseImg).setOnClickListener {
            playManager.togglePlayback()
        }

        setupVolumeSeekBars()

        // initPlayer runs after setupVolumeSeekBars has already created the manager and seeded
        // both sliders from its volumes.
        playManager.initPlayer()
        // The edit is applied in the play manager first, then the subclass acts on the confirmed
        // recording.
        findViewById<TextView>(R.id.editConfirmBtn).setOnClickListener {
            playManager.confirmRecord()
            onConfirmRecord()
        }
    }

    open fun setupVolumeSeekBars() {
        // Each slider's progress is set before its listener is attached, so the initial value is
        // not written back to the play manager.
        findViewById<SeekBar>(R.id.editPeopleVolumeSeekBar).progress = playManager.peopleVolume
        findViewById<SeekBar>(R.id.editPeopleVolumeSeekBar).setOnSeekBarChangeListener(object : EmptySeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                playManager.peopleVolume = progress
            }
        })

        findViewById<SeekBar>(R.id.editBgmVolumeSeekBar).progress = playManager.bgmVolume
        findViewById<SeekBar>(R.id.editBgmVolumeSeekBar).setOnSeekBarChangeListener(object : EmptySeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                playManager.bgmVolume = progress
            }
        })
    }

    private fun setupEffectList() {
        findViewById<FlowLayout>(R.id.effectFlowContainerView).setHorizontalSpacing(HORIZONTAL_SPACING)
        findViewById<FlowLayout>(R.id.effectFlowContainerView).setVerticalSpacing(VERTICAL_SPACING)

        // i becomes each tile's position, and onEffectSelected uses that position to index
        // effectViewList. After i++, the check i - 1 == 0 picks out the first tile.
        var i = 0
        for (effectDefinition in effectList) {
            var item = EditRecordEffectItemView(this)
            item.layoutParams = ViewGroup.LayoutParams(ITEM_SIZE, ITEM_SIZE)
            item.setData(i++, effectDefinition, effectSelectListener)

            if (i - 1 == 0) {
                item.setItemSelected(true)
            }

            findViewById<FlowLayout>(R.id.effectFlowContainerView).addView(item)
            effectViewList.add(item)
        }
    }

    override fun onDestroy() {
        playManager.release()
        super.onDestroy()
    }

    abstract fun onConfirmRecord()


    val playManager: EditRecordPlayManager
        get() = playManagerLazy.value

    /**
     * Ensures the voiceEdit report is sent at most once per screen instance.
     */
    private var reportedVoiceEdit: Boolean = false

    /**
     * The timer starts at construction time, so taps within the first second after the screen is
     * created are also ignored.
     */
    private var lastSwitchTime = System.currentTimeMillis()
    private val effectSelectListener: EffectSelectListener = object : EffectSelectListener {
        override fun onEffectSelected(position: Int, effectItem: EffectDefinition) {
            // The report is sent on the first tap even if the throttle below then drops that tap.
            if (!reportedVoiceEdit) {
                RecordReportHelper.instance.reportAction("recordEditPage", "voiceEdit")
                reportedVoiceEdit = true
            }
            //频繁切换1s 以下时不处理
            if(System.currentTimeMillis() - lastSwitchTime < 1000) {
                return
            }
            // Only an accepted switch resets the timer: after a switch at t = 0, a tap at 0.5 s is
            // dropped and one at 1.2 s is applied.
            lastSwitchTime = System.currentTimeMillis()
            // Finds the currently highlighted tile, giving null for an empty list or an
            // out-of-range selectedIndex.
            val preItem: EditRecordEffectItemView? = effectViewList.let {
                if (it.isNotEmpty()) {
                    if (selectedIndex < it.size && selectedIndex >= 0) {
                        it.get(selectedIndex)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            if (preItem != null) {
                preItem.setItemSelected(false)
            }

            // The tapped tile is looked up the same way. Only when it exists does selectedIndex
            // move and the effect reach the play manager.
            val currItem: EditRecordEffectItemView? = effectViewList.let {
                if (it.isNotEmpty()) {
                    if (position < it.size && position >= 0) {
                        it.get(position)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            if (currItem != null) {
                selectedIndex = position
                currItem.setItemSelected(true)
                playManager.setEffect(effectItem)
            } else {
                return
            }
        }
    }

    /**
     * effectSelectListener implements this, and each tile receives it through setData.
     */
    interface EffectSelectListener {
        fun onEffectSelected(position: Int, effectItem: EffectDefinition)
    }
}
