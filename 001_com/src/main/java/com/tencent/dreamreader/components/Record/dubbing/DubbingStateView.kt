/*
 * Shows one background-music row's action control, switching among a download button, a progress
 * bar and a use/cancel text button. setData stores the item and posts refreshState. refreshState
 * picks the state from whether the item is local, whether a download is running, whether the
 * downloaded file or decoded pcm exists, and whether decoding is queued. One DecodeListener
 * instance receives both download callbacks and FFmpeg decode callbacks. The download fills the
 * bar up to 90 and decoding fills it from 90 to 100, after which the use button appears. Tapping
 * the text button toggles the selection held by RecordManager.
 */
package com.tencent.dreamreader.components.Record.dubbing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import com.tencent.audio.decoder.BgmDecodeManager
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.RecordReportHelper
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.filedownload.DownloadManager2
import com.tencent.dreamreader.modules.filedownload.listener.ProgressListener
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.format.Md5Utils

import io.microshow.rxffmpeg.RxFFmpegInvoke

import kotlinx.android.synthetic.main.du.view.*

class DubbingStateView : FrameLayout {

    // Item currently bound by setData; it may be null, and every check below compares against
    // whatever it holds when the check runs.
    private var item: DubbingItem? = null
    // A single listener per view, registered with both the download manager and the decode
    // manager, so its callbacks are filtered against whichever item the view holds when they
    // arrive.
    private val listener = DecodeListener()
    private val tag = "DubbingStateView"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    // Inflates the layout into this view before any synthetic view reference is touched; the bar
    // starts empty and animates with easing.
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.du, this, true)
        stateTV.setOnClickListener {
            toggleSelection()
        }
        stateProgress.setProgress(0f)
        stateProgress.setInterpolator(AccelerateDecelerateInterpolator())
        // A download tap reports the action, switches to the progress bar at once and starts the
        // download with the current item and the shared listener.
        stateDownload.setOnClickListener {
            RecordReportHelper.instance.reportAction("recordMusicPage", "downloadMusic")
            showProgressState()
            DownloadManager2.getInstance().downloadBgm(item, listener)
        }
    }

    fun setData(item: DubbingItem?) {
        this.item = item
        // refreshState runs later through MainHandler rather than inside setData.
        MainHandler.getInstance().post {
            refreshState()
        }
    }

    /**
     * 刷新按钮状态
     */
    private fun refreshState() {
        // Local items skip all download and decode checks and only choose between cancel (already
        // the selected bgm) and use.
        if (item?.isLocal() == true) {
            if (RecordManager.getInstance()?.selectBgm == item) {
                showCancelState()
            } else {
                showUseState()
            }
        } else {
            // Download progress is keyed by the MD5 of the url. onProgress compares against the
            // same key, so both places must hash the same field.
            val progress = DownloadManager2.getInstance().getProgressById(Md5Utils.md5(item?.url))
            // Checks run in this order: running download, missing download file, queued decode,
            // missing pcm, then ready. When the download manager reports 0 or 1 for this key, the
            // download is treated as still running and the listener is registered again so
            // progress keeps reaching this view.
            if (progress == 1 || progress == 0) {// 如果下载监听中
                showProgressState()
                DownloadManager2.getInstance().putListener(Md5Utils.md5(item?.url), listener)
            } else if (!FileUtils.isFileExists(item?.downloadUrl)) {// 资源不存在
                showDownloadState()
            } else if (BgmDecodeManager.INSTANCE.isQueued(item)) {// 如果在解码等待队列上
                showProgressState()
                item?.let {
                    BgmDecodeManager.INSTANCE.attachListener(it, listener)
                }
            } else if (!FileUtils.isFileExists(item?.pcmUrl)) {// 资源解码不存在
                showProgressState()
                // Downloaded but not decoded: the bar jumps to 90, where the download share ends,
                // and decoding starts without downloading again.
                stateProgress.setProgressWithAnimation(90f, 200)
                startDecode()// 跳过下载直接解码
            } else {
                // Both files exist and nothing is queued, so the item is ready to use.
                if (RecordManager.getInstance()?.selectBgm == item) {
                    showCancelState()
                } else {
                    showUseState()
                }
            }
        }
    }

    /**
     * 状态按钮事件
     */
    private fun toggleSelection() {
        // A tap on the selected item clears the selection and shows use. When item and selectBgm
        // are both null the equality holds and this branch runs too.
        if (RecordManager.getInstance()?.selectBgm == item) {
            RecordManager.getInstance()?.clearSelectBgm()
            showUseState()
        } else {
            RecordReportHelper.instance.reportAction("recordMusicPage", "selectMusic")
            // Selecting stores the item in RecordManager, then closes the hosting screen when it
            // is a BaseActivity; any other context stays open.
            RecordManager.getInstance()?.selectBgm = item
            (context as? BaseActivity)?.quitActivity()
        }
    }

    /**
     * 显示下载按钮
     */
    private fun showDownloadState() {
        // Each show method leaves exactly one of stateDownload, stateTV and stateProgress visible,
        // and writes visibility only when it differs.
        if (stateDownload.visibility != View.VISIBLE) {
            stateDownload.visibility = View.VISIBLE
        }
        if (stateTV.visibility != View.GONE) {
            stateTV.visibility = View.GONE
        }
        if (stateProgress.visibility != View.GONE) {
            stateProgress.visibility = View.GONE
        }
    }

    /**
     * 显示使用按钮
     */
    private fun showUseState() {
        if (stateTV.visibility != View.VISIBLE) {
            stateTV.visibility = View.VISIBLE
        }
        if (stateDownload.visibility != View.GONE) {
            stateDownload.visibility = View.GONE
        }
        if (stateProgress.visibility != View.GONE) {
            stateProgress.visibility = View.GONE
        }
        // Use and cancel share stateTV and differ only in background, label and text colour.
        stateTV.setBackgroundResource(R.drawable.bz)
        stateTV.text = "使用"
        stateTV.setTextColor(resources.getColor(R.color.er))
    }

    /**
     * 显示取消按钮
     */
    private fun showCancelState() {
        if (stateTV.visibility != View.VISIBLE) {
            stateTV.visibility = View.VISIBLE
        }
        if (stateDownload.visibility != View.GONE) {
            stateDownload.visibility = View.GONE
        }
        if (stateProgress.visibility != View.GONE) {
            stateProgress.visibility = View.GONE
        }
        stateTV.setBackgroundResource(R.drawable.by)
        stateTV.text = "取消"
        stateTV.setTextColor(resources.getColor(R.color.b1))
    }

    /**
     * 显示进度条
     */
    private fun showProgressState() {
        if (stateProgress.visibility != View.VISIBLE) {
            stateProgress.visibility = View.VISIBLE
        }
        if (stateDownload.visibility != View.GONE) {
            stateDownload.visibility = View.GONE
        }
        if (stateTV.visibility != View.GONE) {
            stateTV.visibility = View.GONE
        }
    }

    // Decoding goes through BgmDecodeManager's queue, and isQueued on the item is what later lets
    // the listener's decode callbacks act.
    private fun startDecode() {
        item?.let {
            BgmDecodeManager.INSTANCE.enqueue(it, listener)
        }
    }

    // Logs the message, shows a retry tip and falls back to the download button so the user can
    // start again.
    private fun showDecodeError(msg: String) = runOnWorker {
        LogUploader.logError(tag, "Error when decode online bgm, error message:{$msg}")
        TipsToast.getInstance().showTips("解码失败，请重试")
        showDownloadState()
    }

    // Handles download progress through ProgressListener and FFmpeg decode events through
    // IFFmpegListener.
    inner class DecodeListener : ProgressListener, RxFFmpegInvoke.IFFmpegListener {

        override fun onProgress(url: String, state: Int, curSize: Long, totalSize: Long) {
            if (url == Md5Utils.md5(item?.url)) {
                runOnWorker {
                    when (state) {
                        // State 772 moves straight on to decoding, 776 shows a retry tip and the
                        // download button, and any other state is ignored.
                        772 -> startDecode()
                        774 -> {
                            // The download maps to 0–90: curSize 50 of totalSize 200 gives 50 /
                            // 200 * 90 = 22.5. The strict check skips the update when curSize
                            // reaches totalSize, and also when totalSize is 0.
                            if (curSize < totalSize) {// 下载进度
                                showProgressState()
                                stateProgress.setProgress(curSize.toFloat() / totalSize * 90)
                            }
                        }
                        776 -> {
                            TipsToast.getInstance().showTips("下载出错,请重试")
                            showDownloadState()
                        }
                    }
                }
            }
        }

        override fun onFinish() {
            // Decode callbacks act only while this view's item is still queued in
            // BgmDecodeManager, and are ignored otherwise.
            if (BgmDecodeManager.INSTANCE.isQueued(item)) {
                runOnWorker {
                    // Fills the bar, then after 150 ms shows use, whether or not the item is the
                    // selected bgm.
                    stateProgress.setProgressWithAnimation(100f, 200)
                    postDelayed({
                        showUseState()
                    }, 150)
                }
            }
        }

        override fun onProgress(progress: Int) {
            if (BgmDecodeManager.INSTANCE.isQueued(item)) {
                runOnWorker {
                    // Decoding maps to 90–100, with integer division done first: progress 55 gives
                    // 55 / 10 = 5, so the bar animates to 95, and progress 100 gives 100.
                    stateProgress.setProgressWithAnimation(progress / 10 + 90f, 200)
                }
            }
        }

        /**
         * Cancel is reported the same way as an error, with its own message.
         */
        override fun onCancel() {
            if (BgmDecodeManager.INSTANCE.isQueued(item)) {
                showDecodeError("解码取消")
            }
        }

        override fun onError(msg: String) {
            if (BgmDecodeManager.INSTANCE.isQueued(item)) {
                showDecodeError(msg)
            }
        }
    }

}
