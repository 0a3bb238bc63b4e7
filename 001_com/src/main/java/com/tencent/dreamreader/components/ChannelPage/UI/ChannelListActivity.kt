/*
 * Shows one channel's content list. The channel's data module is taken from GlobalDataManager
 * under the intent's channel id, or parsed from the intent extras when none is registered. If no
 * module results, the activity finishes; otherwise it inflates its layout and hands view setup to
 * ChannelContentManager. As the ChannelView, it gives that manager its context, lifecycle, root
 * layout, channel name and reporting data.
 */
package com.tencent.dreamreader.components.ChannelPage.UI

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BaseDataModule.GlobalDataManager
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.ChannelPage.UI.ViewModule.ChannelContentManager
import com.tencent.dreamreader.components.ChannelPage.UI.ViewModule.ChannelView
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

class ChannelListActivity : BaseActivity(), ChannelView {

    override val pageId: String
        get() = ""

    override val isSwipeEnabled: Boolean
        get() = true

    // Uses the registered data module, or builds one from the intent extras when none is registered
    private val mDataManager: ChannelDataModule? by lazy {
        val channelId = intent.getStringExtra("key_channel_id")
        var dataModule: Any? = GlobalDataManager.getInstance().getDataModule(channelId)

        // The fallback runs only when extras exist; with no registered module and no extras the
        // value stays null, and initChannelData then makes the activity finish.
        if (dataModule == null && this.intent.extras != null) {
            dataModule = ChannelDataModule().apply {
                parseParams(intent.extras)
            }
        }

        // A registered module must be a ChannelDataModule; any other type makes this cast throw.
        dataModule as ChannelDataModule?
    }

    /**
     * This is first touched by initView in onCreate, after initChannelData has confirmed the data
     * module is non-null, so the manager never receives a null module on that path.
     */
    private val mContentManager: ChannelContentManager by lazy {
        ChannelContentManager(this, mDataManager)
    }

    override fun onCreate(SavedInstanceState: Bundle?) {
        super.onCreate(SavedInstanceState)
        // The data check must come before setContentView and initView, because the content manager
        // looks up views and data that exist only after both steps succeed.
        if (!initChannelData()) {
            finish()
            return
        }
        setContentView(R.layout.channel_list_activity_layout)
        mContentManager.initView()
    }

    private fun initChannelData(): Boolean {
        // The elvis return leaves the whole function with false when the intent lacks the
        // "key_channel_id" extra. Reading mDataManager afterwards triggers its lazy lookup or
        // parse.
        intent?.let {
            channelID = it.getStringExtra("key_channel_id") ?: return false
        }
        return mDataManager != null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getContext(): Context = this

    /**
     * The activity itself serves as the RxLifecycle provider, so subscriptions bound through the
     * content manager follow this activity's lifecycle events.
     */
    override fun getLifecycleProvider(): LifecycleProvider<ActivityEvent>? = this

    override fun getRootView(): ViewGroup {
        return findViewById<LinearLayout>(R.id.mChannelRootLayout)
    }

    private lateinit var channelID: String

    /**
     * This returns the data module's channel name, not the id from the intent, and falls back to
     * an empty string when there is no module.
     */
    override fun getChannelId(): String {
        return mDataManager?.channelName ?: ""
    }

    override fun getFromPage(): String {
        return PageEnum.PAGE_CHANNEL_LIST.value
    }

    /**
     * The exposure time is the mTimeLong value inherited from BaseActivity, sent as a string and
     * tagged with the channel list page and the channel name.
     */
    override fun getDurationEvent(): BossDurationEvent {
        return BossDurationEvent(
                PageEnum.PAGE_CHANNEL_LIST,
                mDataManager?.channelName,
                BossDurationEvent.TypeEnum.TYPE_EXPOSURE_TIME,
                mTimeLong.toString(),
                ""
        )
    }
}
