/*
 * Shows a list of background-music tracks: recommended tracks fetched from the server, and tracks
 * the user imported, which are converted to WAV files in a local directory. onCreate sets up the
 * title bar and list, scans the local directory, then requests the recommended list. Each source
 * refills its own ArrayList and calls refreshList, which flattens both lists under DubbingTitle
 * headers and hands the result to the adapter. Imports come back through onActivityResult, are
 * converted by AudioUtil, and trigger a rescan on success. The inner adapter's delete action
 * removes the file, detaches the item from the player and RecordManager, and rescans.
 */
package com.tencent.dreamreader.components.Record.dubbing

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.Utils.AudioUtil
import com.tencent.dreamreader.common.Utils.LocalUploadUtils
import com.tencent.dreamreader.common.View.Dialog.CommonCenterDialog
import com.tencent.dreamreader.common.View.SwipeItemLayout.SwipeRevealLayout
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.player.AudioPlayerManager
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.ffmpeg.FFmpegSoManager
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.lang.CollectionUtil
import java.io.File
import java.util.Collections

// 配乐
class DubbingActivity : BaseActivity() {

    /**
     * Log tag used when a local file's metadata cannot be read.
     */
    private val TAG = "DubbingActivity"

    /**
     * Created on first access in initList; every later refreshList feeds data into this same
     * instance.
     */
    private val adapter: DubbingAdapter by lazy { DubbingAdapter() }

    // 推荐配乐
    internal val recommendedItems = ArrayList<DubbingItem>()

    // 上传的配乐
    private val uploadedItems = ArrayList<DubbingItem>()

    /**
     * reloadLocalItems shows local tracks right away, then loadData switches the view to the
     * loading state until the network list arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aa)
        disableSlide(true)
        initTitleBar()
        initList()
        reloadLocalItems()
        loadData()
    }

    private fun initList() {
        // Retry only repeats the network request; local files are not rescanned.
        findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullFrameLayout).pullRefreshRecyclerView.adapter = adapter
        findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullFrameLayout).setRetryButtonClickedListener { loadData() }
    }

    private fun initTitleBar() {
        findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setLeftBtnClickListener(View.OnClickListener { quitActivity() })
        findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setTitle("")
        findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setRightText("本地上传")
        findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setRightTextColor(resources.getColor(R.color.er))
        findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setRightTextSize(15F)
        // The picker's result is delivered to onActivityResult with LocalUploadUtils.REQUEST_CODE.
        findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setRightBtnClickListener(View.OnClickListener {
            BossReportBuilder("dop_record_action")
                .withSubType("upLoadMusic").send()
            LocalUploadUtils.openLocalUpload(this@DubbingActivity)
        })
        // Local upload is offered only when the FFmpeg library has loaded and its load did not fail.
        if (FFmpegSoManager.getInstance().loadFailed || !FFmpegSoManager.getInstance().loaded) {
            findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setRightTextVisibility(false)
        } else {
            findViewById<RightTextTitleBar>(ViewIds.dubbingTitleBar).setRightTextVisibility(true)
        }
    }

    private fun loadData() {
        // state stays 3 until a response arrives; showList then replaces it with 0 or 1, and a
        // failure with 2, whose retry button loads again.
        findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullFrameLayout).setState(3)
        RequestFactory.get("v1/config/bgm/get")
                .setCache(true)
                .setResponseType(DubbingNetData::class.java)
                .callback { setOnSuccess {
                    // The list is replaced, not merged; a response with null data or null items
                    // leaves it empty, but the view still shows the recommended header.
                    recommendedItems.clear()
                    it?.data?.items?.let { list -> recommendedItems.addAll(list) }
                    refreshList()
                }
                    // On failure recommendedItems keeps whatever it held before.
                    setOnError { _, _ ->
                        findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullFrameLayout).setState(2)
                    }
                }
                .execute()
    }

    /**
     * Called at startup, after a successful conversion and after a delete, so the list always
     * reflects the files currently on disk.
     */
    private fun reloadLocalItems() {
        // 重新加载本地文件
        uploadedItems.clear()
        uploadedItems.addAll(scanLocalFiles())

        refreshList()
    }

    /**
     * Rebuilds from both current lists, so the network callback and local rescans can call it in
     * any order.
     */
    internal fun refreshList() {
        showList(buildList())
    }

    /**
     * Always returns at least the recommended header. For example, two uploads and three
     * recommended items give 7 entries: "我上传的配乐", u1, u2, "推荐配乐", r1, r2, r3. With no uploads, the
     * first header is left out.
     */
    private fun buildList(): List<Any> {
        val list = ArrayList<Any>()
        if (uploadedItems.isNotEmpty()) {
            list.add(DubbingTitle("我上传的配乐"))
        }
        list.addAll(uploadedItems)
        list.add(DubbingTitle("推荐配乐"))
        list.addAll(recommendedItems)
        return list
    }

    /**
     * State 0 shows the list; state 1 is the empty view.
     */
    private fun showList(list: List<Any>) {
        if (!CollectionUtil.isEmpty(list)) {
            adapter.setData2(list)
            findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullFrameLayout).setState(0)
        } else {
            findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullFrameLayout).setState(1)
        }
    }

    /**
     * Only a successful pick from the local upload picker is handled; other results just go to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == LocalUploadUtils.REQUEST_CODE) {

            // Stays false only when no uri came back. An IllegalStateException also sets it, so
            // that only the format toast is shown.
            var success = false
            try {
                val uri: Uri? = data?.data
                if (uri != null) {
                    // The name starts as the uri's last path segment. It is then taken from
                    // DISPLAY_NAME, or else from "_data", or else from the path text. An exception
                    // during lookup keeps the name found so far.
                    var fileName = ""
                    try {
                        fileName = File(uri.path).name ?: ""
                        contentResolver.query(uri, null, null, null, null)?.use {
                            var index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (index == -1) {
                                index = it.getColumnIndex("_data")
                            }
                            if (index == -1) {
                                fileName = uri.path.substringAfterLast('/')
                            } else {
                                it.moveToFirst()
                                fileName = it.getString(index)
                                it.close()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Spaces become underscores and ".wav" is appended to the whole name, so "my
                    // song.mp3" becomes "my_song.mp3.wav".
                    val newName = File(fileName).name.replace(' ', '_')
                    val outputFile = File(FilePaths.localBgmDir, "$newName.wav")
                    // 如果已经存在这个文件的话，先删除
                    if (FileUtils.exists(outputFile.path)) {
                        FileUtils.delete(outputFile, true)
                    }
                    // The outcome is reported only through this listener: success rescans the
                    // directory, and an error shows the converter's message.
                    AudioUtil.instance.convertAudio(this, uri, outputFile.path, object : AudioUtil.ConvertListener {
                        override fun onSuccess() {

                            // The rescan picks up the new WAV file and rebuilds the list.
                            reloadLocalItems()
                        }

                        override fun onProgress(progress: Int) {
                        }

                        override fun onError(errorMessage: String) {
                            showToast(errorMessage)
                        }
                    })
                    // Set once conversion has been requested; conversion failures do not reach the
                    // "not found" toast.
                    success = true
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                success = true
                // Any IllegalStateException in the block above is treated as an unreadable format.
                showToast("无法识别的文件格式")
            }

            if (!success) {
                // Reached when the result intent or its uri is null.
                showToast("找不到选择的文件")
            }
        }
    }

    /**
     * Builds one DubbingItem per readable file in the local directory, newest first.
     */
    private fun scanLocalFiles(): List<DubbingItem> {
        val dir = File(FilePaths.localBgmDir)
        if (!FileUtils.exists(localClassName)) {
            dir.mkdirs()
        }
        // Directories are skipped, and a null result from listFiles becomes an empty list.
        val list: MutableList<File> = File(FilePaths.localBgmDir).listFiles { it -> !it.isDirectory }
                                ?.toMutableList() ?: ArrayList()

        // 按照最后编辑时间从大到小排序
        Collections.sort(list, { o1, o2 -> if (o1.lastModified() > o2.lastModified()) -1 else 1 })

        // 刷新背景乐「列表」
        val localItems = ArrayList<DubbingItem>()
        // Local items get only a name, path and duration; no download url is set here.
        for (file in list) {
            val item = DubbingItem()
            item.name = file.name
            item.local_url = file.path
            val mmr = MediaMetadataRetriever()
            try {
                // 读取音频时长
                mmr.setDataSource(file.absolutePath)
                // The duration in milliseconds is cut to whole seconds, so "125400" becomes "125".
                // Missing or non-numeric metadata gives "0".
                item.time_len = "${(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                    var ret = 0
                    try {
                        ret = it.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ret
                } ?: 0) / 1000}"
            } catch (e: Exception) {
                // A file the retriever cannot open is logged, deleted from disk and left out of
                // the list.
                e.printStackTrace()
                LogUploader.logError(TAG, e.toString())
                FileUtils.delete(file, true)
                continue
            } finally {
                // Runs on the continue path too, so every retriever is released.
                mmr.release()
            }

            localItems.add(item)
        }
        return localItems
    }

    private fun showToast(message: String) {
        TipsToast.getInstance().showTips(message)
    }

    /**
     * Playback stops whenever the screen leaves the foreground, not only when it is destroyed.
     */
    override fun onPause() {
        super.onPause()
        AudioPlayerManager.getInstance().stopAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioPlayerManager.getInstance().stopAll()
    }

    /**
     * Mixes DubbingTitle headers and DubbingItem rows in one list, choosing the view by the type
     * of each entry.
     */
    inner class DubbingAdapter: HeaderFooterAdapter<Any>() {

        /**
         * Titles use type 0 and tracks use type 1. Unknown data throws in debug builds and falls
         * back to a title view otherwise.
         */
        private var titleViewType = 0

        private val itemViewType = 1

        override fun getItemType(position: Int): Int {
            val data = getItem2(position)
            if (data is DubbingTitle) {
                return titleViewType
            } else if (data is DubbingItem) {
                return itemViewType
            } else {
                if (DebugUtils.isDebug()) {
                    throw RuntimeException("Unknown BGM Data type: $data.")
                }
                return titleViewType
            }
        }

        override fun createItemView(group: ViewGroup, viewType: Int): View {
            return when (viewType) {
                titleViewType -> DubbingTitleView(this@DubbingActivity)
                itemViewType -> DubbingListItemView(this@DubbingActivity)
                else -> DubbingTitleView(this@DubbingActivity)
            }
        }

        override fun bindItem(holder: ItemViewHolder?, data: Any?, position: Int) {
            // Stores the adapter position on every row under R.id.ah.
            holder?.itemView?.setTag(R.id.ah, position)
            if (data is DubbingItem) {
                val view = holder?.itemView as? DubbingListItemView
                view?.let { itemView ->
                    itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeLayout).close(false)
                    // The tag is the MD5 of the track url, which identifies the row independently
                    // of its position.
                    itemView.tag = Md5Utils.md5(data.url)
                    itemView.setData(data)
                    // Dragging is locked for items without a local path, so only imported tracks
                    // can be swiped to reveal delete.
                    itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeLayout).setLockDrag(data.local_url.isNullOrEmpty())
                    // Delete asks for confirmation first. The left button ("删除") deletes, the
                    // right one only dismisses, and any dismissal closes the swipe with animation.
                    itemView.findViewById<TextView>(ViewIds.deleteBgm).setThrottledClickListener(View.OnClickListener {
                        CommonCenterDialog.show(this@DubbingActivity, "确认删除背景乐吗？", "删除", "取消",
                                object : CommonCenterDialog.ButtonListener {
                                    override fun onLeftClick(dialog: CommonCenterDialog) {
                                        dialog.dismiss()
                                        BossReportBuilder("dop_record_action")
                                            .withSubType("deleteMusic").send()
                                        val item = data as? DubbingItem
                                        // The item is detached from the player and the recording
                                        // selection before its file is removed.
                                        releaseItem(item)
                                        if (item != null) {
                                            FileUtils.delete(File(item.local_url!!), true)
                                        }
                                        // The rescan drops the deleted file from the list.
                                        reloadLocalItems()
                                    }

                                    override fun onRightClick(dialog: CommonCenterDialog) {
                                        dialog.dismiss()
                                    }

                                    override fun onDismissed() {
                                        itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeLayout).close(true)
                                    }
                                })
                    })
                    showSwipeHint(itemView)
                }
            } else if (data is DubbingTitle) {
                val view = holder?.itemView as? DubbingTitleView
                view?.setData(data.title)
            }
        }

        /**
         * Playback stops only if the player's current url equals this item's downloadUrl. The
         * recording selection is cleared only if it equals this item.
         */
        private fun releaseItem(item: DubbingItem?) {
            if (AudioPlayerManager.getInstance().getCurrentUrl() == item?.downloadUrl) {
                AudioPlayerManager.getInstance().stopAll()
            }
            if (RecordManager.getInstance()?.selectBgm == item) {
                RecordManager.getInstance()?.selectBgm = null
            }
        }

        /**
         * A one-time hint: the preference is cleared at once, so only the first local row bound
         * while it is set plays it. The row opens after 300 ms and closes 2000 ms later, at 2300
         * ms.
         */
        private fun showSwipeHint(view: DubbingListItemView) {
            if (CommonPrefs.isShowDeleteBgmButton() && view.isLocal()) {
                CommonPrefs.hideDeleteBgmButton()
                postDelayed(Runnable {
                    view.findViewById<SwipeRevealLayout>(ViewIds.swipeLayout).open(true)
                }, 300)
                postDelayed(Runnable {
                    view.findViewById<SwipeRevealLayout>(ViewIds.swipeLayout).close(true)
                }, 2300) // 延长2s
            }
        }
    }
}
