/*
 * Screen that lists channels in a grid so the user can mark which ones they like. On creation it
 * subscribes to InterestLikeEvent on the RxBus, then shows the loading state and asks
 * InterestChannelManager to refresh. setupChannelList binds the list to the manager, fills the
 * grid and hides the loading view, while reload shows the error state with a retry listener. Once
 * setDirty(true) has been called, every onPause writes the liked chids back through
 * InterestChannelManager.save, and onDestroy releases the binding.
 */
package com.tencent.dreamreader.components.usercenter

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.login.module.LoginManager.LoginBinder as LoginModule
import com.tencent.dreamreader.components.usercenter.interest.InterestAdapter
import com.tencent.dreamreader.components.usercenter.interest.InterestChannelManager
import com.tencent.dreamreader.components.usercenter.interest.InterestItemDecoration
import com.tencent.dreamreader.components.usercenter.interest.event.InterestLikeEvent
import com.tencent.dreamreader.components.usercenter.interest.model.GetLikeChannels
import com.tencent.news.event.bus.RxBus
import com.tencent.dreamreader.system.Application
import com.trello.rxlifecycle.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_interest.*
import rx.android.schedulers.AndroidSchedulers

class InterestActivity : BaseActivity() {

    companion object {
        /**
         * Starts from the application context rather than an Activity, which is why
         * FLAG_ACTIVITY_NEW_TASK is required.
         */
        fun start() {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(Application.getInstance(), InterestActivity::class.java)
            Application.getInstance().startActivity(intent)
        }
    }

    private var dataModule: InterestChannelManager? = null

    var adapter: InterestAdapter? = null
        private set

    /**
     * Only setDirty changes this and nothing here clears it, so after one change every later pause
     * saves again.
     */
    private var dirty = false

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interest)
        // Subscribing before setupViews calls refresh means any InterestLikeEvent posted after the
        // refresh starts is received.
        subscribeLikeChannels()
        setupViews()
    }

    private fun setupViews() {
        loadingErrArea.showLoading()
        titlebar.setLeftBtnClickListener(LeftClickListener(this))
        InterestChannelManager.refresh()
    }

    private fun subscribeLikeChannels() {
        // The subscription ends at DESTROY, and events are delivered on the main thread so the
        // subscriber can update views.
        RxBus.getDefault().toObservable(InterestLikeEvent::class.java)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LikeChannelsSubscriber(this, this))
    }

    private fun logoutAndFinish() {
        LoginModule.logout()
        finish()
    }

    fun reload() {
        loadingErrArea.setRetryListenter(RetryListener(this))
        loadingErrArea.showError()
    }

    internal fun setupChannelList(channelList: List<GetLikeChannels.LikeChannelItem>) {
        // Keeps the handle that onDestroy releases; it stays null if no list ever arrives.
        dataModule = InterestChannelManager.bind(channelList)
        interestRecyclerView.addItemDecoration(InterestItemDecoration(channelList.size))
        // The grid's column count comes from the same InterestItemDecoration class that spaces the
        // items.
        interestRecyclerView.layoutManager = GridLayoutManager(Application.getInstance(), InterestItemDecoration.spanCount())
        adapter = InterestAdapter()
        interestRecyclerView.adapter = adapter
        // The adapter was assigned two lines above, so it is not null here.
        adapter!!.setData(channelList)
        interestRecyclerView.setOnItemClickListener(ItemClickListener(this))
        loadingErrArea.hide()
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause also covers leaving the screen, since onPause runs before onDestroy.
        if (dirty) {
            saveLikeChannels()
        }
    }

    // Saves the chids of all liked channels as a comma-separated list.
    private fun saveLikeChannels() {
        // With no adapter, meaning no list was ever shown, nothing is saved.
        adapter?.let {
            val channels = StringBuilder()
            val likeList = it.cloneListData().filter { item -> item.isLike() }
            for (item in likeList) {
                // Every chid gets a trailing comma, so liked chids "a" and "b" are saved as
                // "a,b,", and no liked items saves an empty string.
                channels.append(item.chid).append(",")
            }
            InterestChannelManager.save(channels.toString())
        }
    }

    override fun onDestroy() {
        // Releases the manager binding before the base class finishes destroying the activity.
        dataModule?.release()
        super.onDestroy()
    }
}
