/*
 * Lists the voices of a playlist found by provider id, lets the user pick some, and downloads the
 * picked ones once storage permission is held and enough space is free. start puts the provider id
 * into an extra, and loadPlayer reads it in onCreate before initViews fills the list. Selection
 * lives on each Item's selected flag: updateSelectionInfo rebuilds selectedItems from the player's
 * voices, and the delete button's runnable downloads that list. A footer click registers the page
 * as the playlist's listener, so onFinished and onVoiceChanged then refresh the rows and footer,
 * and onDestroy unregisters it.
 */
package com.tencent.dreamreader.components.audiodownload

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.b.a.permission.PermissionHelper
import com.tencent.b.a.permission.PermissionPrompt
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.audiodownload.adapter.DownloadItemAdapter
import com.tencent.dreamreader.components.audiodownload.manager.AudioDownloadManager
import com.tencent.dreamreader.components.audiodownload.view.DownloadItemListView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBarWithoutVoiceBtn
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

class VoiceDownloadActivity : BaseActivity(), VoicePlaylist.VoiceListener {

    companion object {
        /**
         * The extra key must match the one loadPlayer reads.
         */
        fun start(context: Context, providerId: String) {
            val intent = Intent(context, VoiceDownloadActivity::class.java)
            intent.putExtra("key_provider_id", providerId)
            context.startActivity(intent)
        }
    }

    private var titleBar: CommonTitleBarWithoutVoiceBtn? = null
    private var refreshLayout: PullToRefreshRecyclerFrameLayout? = null
    private var recyclerView: AbsPullRefreshRecyclerView? = null
    private var sizeText: TextView? = null
    private var selectAllButton: TextView? = null
    private var deleteButton: TextView? = null

    /**
     * Null when no source info exists for the key or its data manager is not a VoicePlaylist.
     * Every use is null-safe, so the page then shows no items.
     */
    private var player: VoicePlaylist<Item>? = null
    /**
     * Set once a download starts. It is only read by the back-button report.
     */
    private var downloading = false
    /**
     * Set to true by any select-all click and never reset here. It is passed along with the
     * download report.
     */
    private var deleting = false

    private val TAG = "VoiceDownloadActivity"

    /**
     * True while the button offers selecting all (showSelectAll) and false while it offers
     * cancelling (showCancelSelectAll). The select-all click branches on it.
     */
    private var allSelected = true

    private val adapter: DownloadItemAdapter by lazy {
        DownloadItemAdapter(this)
    }

    /**
     * A snapshot of the selected voices. updateSelectionInfo rebuilds it and the download runnable
     * consumes it.
     */
    private val selectedItems = ArrayList<Item>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.a6)
        // Must run before initViews, which reads player to fill the list.
        loadPlayer()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the registration made by the footer click, so the closed page stops getting
        // onFinished and onVoiceChanged.
        player?.removeSwitchListener(this)
    }

    private fun loadPlayer() {
        // A missing extra or a failed read falls back to an empty key, and the lookup still runs
        // with it.
        val key = try {
            intent?.getStringExtra("key_provider_id") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        val info = GlobalVoiceSourceManager.getInstanceHolder().getVoiceSourceInfo(key)
        player = info?.dataManager as? VoicePlaylist<Item>
    }

    private fun initViews() {
        titleBar = findViewById<CommonTitleBarWithoutVoiceBtn>(R.id.e2)
        sizeText = findViewById<TextView>(R.id.e4)
        deleteButton = findViewById<TextView>(R.id.e7)
        selectAllButton = findViewById<TextView>(R.id.e6)
        refreshLayout = findViewById<PullToRefreshRecyclerFrameLayout>(R.id.e3)

        titleBar?.setTitle("下载")
        titleBar?.setHasRightIcon(false)

        recyclerView = refreshLayout?.getPullRefreshRecyclerView()
        recyclerView?.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        recyclerView?.setAdapter(adapter)

        refreshLayout?.setState(3)
        player?.getVoices()?.let {
            showItems(it)
        }

        // Totals and the button label start out matching any selected flags the items already
        // carry.
        updateSelectionInfo()
        refreshSelectAllState()
        recyclerView?.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(eventId: Int): Boolean {
                // The page takes the list's results (onFinished, onVoiceChanged); removeListener with
                // no listener asks the list for its next page.
                player?.addSwitchListener(this@VoiceDownloadActivity)
                player?.removeListener(null)
                return false
            }
        })
        recyclerView?.setOnItemClickListener(object : RecyclerViewEx.OnItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                (view as DownloadItemListView).refreshState()
                refreshSelectAllState()
                updateSelectionInfo()
            }

        })
        titleBar?.setLeftBtnClickListener(View.OnClickListener {
            AudioDownloadReportHelper.getInstance().reportAudioDownloadBack(downloading)
            quitActivity()
        })
        selectAllButton?.setOnClickListener(View.OnClickListener {
            deleting = true
            // Uses the same lock as updateSelectionInfo and refreshSelectAllState.
            synchronized(adapter) {
                if (allSelected) {
                    for (i in 0 until adapter.getDataCount()) {
                        val item = adapter.getItem2(i)
                        // Only items whose download state equals -1 become selected and all others
                        // are cleared, so select-all can leave some rows unselected.
                        item.selected = AudioDownloadManager.getInstance().getDownloadState(item) == -1
                    }
                    showCancelSelectAll()
                } else {
                    for (i in 0 until adapter.getDataCount()) {
                        adapter.getItem2(i).selected = false
                    }
                    showSelectAll()
                }
                adapter.notifyDataSetChanged()
                // Called while holding the lock. JVM monitors are reentrant, so the
                // synchronized(adapter) inside updateSelectionInfo does not block.
                updateSelectionInfo()
            }
        })
        deleteButton?.setThrottledClickListener(View.OnClickListener {
            // PermissionGrantCallback runs it at once when storage permission is held, otherwise
            // once the user grants it.
            var runnable = Runnable {
                var builder = ""
                // Joins article ids with trailing commas, e.g. ids "a" and "b" give "a,b,", which
                // trimEnd turns into "a,b".
                for (str in selectedItems.map { it.article_id + "," }) {
                    builder += str
                }
                // The report goes out before the space and empty checks, so it is sent even when
                // nothing downloads.
                AudioDownloadReportHelper.getInstance().reportAudioDownload(builder.trimEnd(','), deleting)
                if (!hasEnoughSpace()) {
                    TipsToast.getInstance().showTipsIfEnabled("储存空间不足")
                    return@Runnable
                }
                if (selectedItems.isEmpty()) {
                    return@Runnable
                }
                // Clearing the flags means the later updateSelectionInfo finds no selected voices,
                // hides the size text and greys the button.
                for (item in selectedItems) {
                    item?.selected = false
                }
                downloading = true
                AudioDownloadManager.getInstance().startDownload(selectedItems)
                selectedItems.clear()
                updateSelectionInfo()
                adapter.notifyDataSetChanged()
            }
            checkPermissionThen(runnable)
        })
    }

    // More than 500 MB free on external storage
    private fun hasEnoughSpace(): Boolean {
        // Integer division on bytes: 600,000,000 free gives 600 and passes, while 500,999,999
        // gives 500 and fails.
        return Environment.getExternalStorageDirectory().getFreeSpace() / 1000000 > 500
    }

    private fun updateSelectionInfo() {
        // Returns early when called before initViews has found the views.
        if (sizeText == null) return
        synchronized(adapter) {
            var selectedCount = 0
            var size: Long = 0
            // Rebuilt from the player's voices, not the adapter rows, so it covers every voice the
            // player holds.
            selectedItems.clear()
            player?.getVoices()?.forEach {
                item ->
                if (item.selected) {
                    selectedCount++
                    size += item.audioOccupySize
                    selectedItems.add(item)
                }
            }

            if (selectedCount != 0) {
                sizeText?.let { sizeText ->
                    if (sizeText.visibility != View.VISIBLE) sizeText.visibility = View.VISIBLE
                }
                deleteButton?.setBackgroundColor(resources.getColor(R.color.er))
                // When the selected voices report a total size of zero, only the free space is
                // shown.
                if (size == 0L) {
                    sizeText?.setText("共选择" + selectedCount + "条声音，可用空间" + AudioDownloadManager.formatSize(Environment.getExternalStorageDirectory().freeSpace))
                    return@synchronized
                } else {
                    sizeText?.setText("共选择" + selectedCount + "条声音，占用" + AudioDownloadManager.formatSize(size) + "/可用空间" + AudioDownloadManager.formatSize(Environment.getExternalStorageDirectory().freeSpace))
                }
            } else {
                sizeText?.let { sizeText ->
                    if (sizeText.visibility != View.GONE) sizeText.visibility = View.GONE
                }
                // With nothing selected the size text hides and the button takes the other colour.
                deleteButton?.setBackgroundColor(resources.getColor(R.color.be))

            }
        }

    }

    override fun onFinished() {
        player?.getVoices()?.let {
            showItems(it)
        }
        // Passes true when there is no player.
        setFootLoadMore(player?.isEmpty2()?:true)
    }

    override fun onVoiceChanged(errorMsg: String) {
        // The footer is a view, so the update runs on the UI thread. runOnUiThread runs it at once
        // if the caller is already on that thread.
        runOnUiThread {
            setFootViewAllLoaded()
        }
    }

    private fun showItems(list: MutableList<Item>) {
        // An empty list only changes the layout state and leaves the adapter's earlier rows in
        // place.
        if (list.isEmpty()) {
            refreshLayout?.setState(1)
            return
        }
        refreshLayout?.setState(0)
        adapter.clearData(true)
        adapter.setData2(list)
        adapter.notifyDataSetChanged()
        // Resets the button to select-all mode without checking whether the rows are still
        // selected.
        showSelectAll()
    }

    private fun setFootLoadMore(hasMore: Boolean) {
        recyclerView?.setFootViewAddMore(true, hasMore, false)
    }

    private fun setFootViewAllLoaded() {
        recyclerView?.setFootViewAddMore(true, true, true)
    }

    private fun showCancelSelectAll() {
        allSelected = false
        selectAllButton?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ng, 0, 0, 0)
        selectAllButton?.setText("取消全选")
    }

    private fun showSelectAll() {
        allSelected = true
        selectAllButton?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns, 0, 0, 0)
        selectAllButton?.setText("全选本页")
    }


    /**
     * Switches to cancel mode only when every row is selected; the loop stops at the first
     * unselected row. An empty adapter counts as all selected.
     */
    private fun refreshSelectAllState() {
        var selected = true
        synchronized(adapter) {
            for (i in 0 until adapter.getDataCount()) {
                if (!adapter.getItem2(i)?.selected!!) {
                    selected = false
                    break
                }
            }
        }
        if (selected) {
            showCancelSelectAll()
        } else {
            showSelectAll()
        }
    }

    private fun checkPermissionThen(runnable: Runnable): Boolean {
        // PermissionGrantCallback runs the runnable on grant. The Boolean from requestPermission
        // is returned as is.
        return PermissionHelper.requestPermission(this, PermissionPrompt.STORAGE_BLANK, PermissionGrantCallback(runnable))
    }

}
