/*
 * Hosts a MainChannelFragment for one ChannelItem below a titled bar with a back button, and links
 * a FloatListHelper between that fragment and the root layout. start puts the channel item and the
 * tab id into the Intent. onCreate inflates the layout; readArguments then creates or recovers the
 * fragment before the float list is handed to it and the event bus subscription opens.
 * ChannelDetailEvent posts reach ChannelDetailSubscriber on the main thread until the activity is
 * destroyed, and leaving the random-listen tab also stops RandomListenManager.
 */
package com.tencent.dreamreader.components.ChannelDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.ChannelDetail.event.ChannelDetailEvent
import com.tencent.dreamreader.components.FloatList.FloatListHelper
import com.tencent.dreamreader.components.RandomListen.RandomListenManager
import com.tencent.dreamreader.components.view.titlebar.AudioDetailTitleBar
import com.tencent.dreamreader.framework.fragment.mainchannel.MainChannelFragment
import com.tencent.news.event.bus.RxBus
import com.tencent.dreamreader.pojo.ChannelItem
import com.trello.rxlifecycle.android.ActivityEvent

import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers

class ChannelDetailActivity : BaseActivity() {
    private var channelName: String = ""
    private var tabId: String = ""
    private val floatList = FloatListHelper()
    private var channelFragment: MainChannelFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_detail)

        initViews()
    }

    private fun initViews() {
        // readArguments runs first because attachListener reads channelFragment, and readArguments
        // is what sets it.
        readArguments()
        setupTitleBar()
        attachListener()
        subscribeRxBus()
    }

    private fun attachListener() {
        channelFragment?.setFloatList(floatList)
    }

    private fun subscribeRxBus() {
        // Debounce keeps only the last event of a burst: events at 0, 200 and 400 ms give a single
        // delivery 500 ms after the third. The binding ends the stream at DESTROY.
        RxBus.getDefault().toObservable(ChannelDetailEvent::class.java)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChannelDetailSubscriber(this))
    }

    private fun readArguments() {
        val input = intent.getSerializableExtra(getChannelItemKey())
        // A missing tab id becomes an empty string, so it can never match the random-listen tab in
        // quitActivity.
        tabId = intent.getStringExtra(ChannelDetailActivity.getTabIdKey()) ?: ""
        if (input is ChannelItem) {
            val channelItem = input
            if (channelItem.name.isNotEmpty()) {
                this.channelName = channelItem.name
            }
        } else {
            // Any extra that is not a ChannelItem ends the activity and skips the fragment setup
            // below.
            this.quitActivity()
            return
        }
        // After the activity is recreated, the fragment manager has already restored the fragment
        // in the container, and reusing it avoids adding a second copy.
        val restoredFragment = getSupportFragmentManager().findFragmentById(R.id.content_container) as? MainChannelFragment
        if (restoredFragment != null) {
            channelFragment = restoredFragment
            return
        }
        channelFragment = MainChannelFragment.newInstance(input as ChannelItem, tabId)
        val supportFragmentManager = getSupportFragmentManager().beginTransaction()
        supportFragmentManager.add(R.id.content_container, channelFragment)
        supportFragmentManager.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun quitActivity() {
        if (this.tabId == "tab_random_listen") {
            RandomListenManager.stop()
        }
        super.quitActivity()
    }

    override fun onKeyUp(keyCode: Int, keyEvent: KeyEvent): Boolean {
        // The float list gets the key first, but only once a key-down has been seen; if it does
        // not consume the key, normal handling applies.
        return if (hasKeyDown && floatList.handleKeyUp(keyCode, keyEvent)) true else super.onKeyUp(keyCode, keyEvent)
    }

    private fun setupTitleBar() {
        findViewById<AudioDetailTitleBar>(AppIds.Ids.titleBar).setTitle(channelName);
        intent.getStringExtra(getTabIdKey());
        findViewById<AudioDetailTitleBar>(AppIds.Ids.titleBar).setHasLeftIcon(true);
        findViewById<AudioDetailTitleBar>(AppIds.Ids.titleBar).setLeftBtnClickListener(ChannelDetailLeftBtnListener(this))
    }

    companion object {
        private val channelItemKey = "key_channel_item"
        private val tabIdKey = "key_tab_id"

        private fun getChannelItemKey() = channelItemKey
        private fun getTabIdKey() = tabIdKey

        fun start(context: Context?, channelItem: ChannelItem?, tabId: String?) {
            // A null context or channel item starts nothing. A null tabId is put into the Intent
            // as it is and is read back as empty.
            if (context == null || channelItem == null) {
                return
            }

            val intent = Intent(context, ChannelDetailActivity::class.java)
            intent.putExtra(getChannelItemKey(), channelItem)
            intent.putExtra(getTabIdKey(),tabId);
            context.startActivity(intent)
        }

        /**
         * Gives outside code access to the private setupFragmentLayout.
         */
        fun initView(activity: ChannelDetailActivity) {
            activity.setupFragmentLayout()
        }
    }

    private fun setupFragmentLayout() {
        channelFragment?.setFloatList(floatList);
        val floatListOverlay = findViewById<RelativeLayout>(AppIds.Ids.mChannelRootLayout)
        // This is null when no fragment exists, and floatList is then attached with a null list
        // root.
        val mListRoot = channelFragment?.getRootView();
        floatList.attachTo(this, floatListOverlay, mListRoot);
    }
}
