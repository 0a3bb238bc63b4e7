/*
 * Debug screen that drives the global player. One button seeks to a fraction of the current
 * audio's duration, another seeks to an absolute or end-relative second count, and a third skips
 * to the next item. Both seek paths read the length through getDuration and multiply their result
 * by 1000 before calling seekTo on the shared player instance.
 */
package com.tencent.dreamreader.debug

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.tencent.common.util.ToastUtil
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar
import com.tencent.dreamreader.player.GlobalPlayManager as PlayerManager

class ProgressTestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_test)

        // 标题栏
        val titleBar = findViewById(ResourceIds.Id.progressTestTitleBar) as CommonTitleBar
        titleBar.setLeftBtnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                quitActivity()
            }
        })

        (findViewById(ResourceIds.Id.jumpToProgress) as Button).setOnClickListener {
            val thisDuration = getDuration()
            // Text that does not parse as a float ends the click without seeking.
            var progress: Float = (findViewById(ResourceIds.Id.progressTestEditText) as EditText).text.toString().toFloatOrNull() ?: return@setOnClickListener
            // With progress 0.5 and a duration of 200 this gives 100, so seekTo receives 100000;
            // toLong drops any fractional part.
            val toTime: Long = (progress * thisDuration).toLong()
            PlayerManager.instance.seekTo(toTime * 1000)
        }
        (findViewById(ResourceIds.Id.progressTestPlayNext) as Button).setOnClickListener(PlayNextClickListener)
        (findViewById(ResourceIds.Id.jumpToSecondProgress) as Button).setOnClickListener {
            // Unlike the fraction button, unparseable input falls back to 0 here and seeks to the
            // start.
            var second: Float = (findViewById(ResourceIds.Id.progressTestSecondInput) as EditText).text.toString().toFloatOrNull() ?: 0f
            val playerDuration = getDuration().toFloat()
            // A value equal to the duration is accepted; only larger magnitudes are refused.
            if (second > playerDuration || second < -playerDuration) {
                ToastUtil.getInstance().show("设置的时长超过当前播放音频的总时长")
                return@setOnClickListener
            } else if ((second < 0)) {
                // A negative input counts back from the end: duration 200 and input -30 give 170,
                // then seekTo(170000).
                second = playerDuration + second
                PlayerManager.instance.seekTo(second.toLong() * 1000)
            } else {
                PlayerManager.instance.seekTo(second.toLong() * 1000)
            }
        }
    }

    public fun getDuration(): Int {
        val current = PlayerManager.instance.getCurrentInfo()
        // Yields 0 when nothing is playing or the duration is null, so the second-based check then
        // refuses any nonzero input.
        return current?.audioDuration?.toInt() ?: 0
    }

    private object PlayNextClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            PlayerManager.instance.playNext()
        }

    }
}
