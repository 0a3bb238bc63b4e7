/*
 * Shows a hold-to-talk button that turns touch gestures into record start and stop calls on a
 * TopicRecordListener. A press first checks the record permission through PermissionHelper. Only
 * when it is granted does the listener start recording and the button switch to its release text
 * and background. Lifting the finger or a cancelled gesture stops recording and restores the press
 * look.
 */
package com.tencent.dreamreader.components.topic.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import com.tencent.b.a.permission.PermissionHelper
import com.tencent.b.a.permission.PermissionPrompt
import com.tencent.b.a.permission.PermissionRequest
import com.tencent.dreamreader.R

/**
 * 按住说话的按钮
 */
class PressToSpeakButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    private val tag = "PressToSpeakButton"

    private val textColor by lazy {
        // Falls back to a parsed color literal when resources is null.
        context.resources?.getColor(R.color.ad) ?: Color.parseColor("#00b4c0")
    }
    private val releaseBackground = R.drawable.eh
    private val pressBackground = R.drawable.ei

    private val releaseText = "松开 结束说话"
    private val pressText = "按住 聊聊想法"


    /**
     * 按钮事件监听
     */
    var listener: TopicRecordListener? = null

    init {
        setTextColor(textColor)//设置文字颜色
        showPressState()
        setupTouchListener()
    }

    /**
     * Restores the idle text and background without calling the listener.
     */
    fun resetToPressState() {
        showPressState()
    }

    private fun setupTouchListener() {
        setOnTouchListener { _, event ->

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {
                    // Returning false without permission leaves the gesture unconsumed, so
                    // startRecord is not called and the button keeps its idle look.
                    if (!hasRecordPermission()) {
                        return@setOnTouchListener false
                    }
                    listener?.startRecord()
                    showReleaseState()
                    true
                }

                // CANCEL is handled like UP, so a gesture taken over by a parent still stops
                // recording.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    listener?.stopRecord()
                    showPressState()
                    true
                }
                else -> {
                    // Moves and other actions are consumed, so the gesture stays with this view.
                    true
                }
            }
        }
    }

    private fun showReleaseState() {
        text = releaseText
        this@PressToSpeakButton.setBackgroundResource(releaseBackground)
    }

    private fun showPressState() {
        text = pressText
        this@PressToSpeakButton.setBackgroundResource(pressBackground)
    }

    private fun hasRecordPermission(): Boolean {
        class RecordPermissionCallback : PermissionRequest.PermissionListener() {

        }

        // The Boolean from requestPermission decides the press; the local callback class overrides
        // nothing.
        return PermissionHelper.requestPermission(context, PermissionPrompt.ROSE_RECORD_VOICE, RecordPermissionCallback())
    }

}
