/*
 * Keeps a RecyclerView list in step with global audio playback. It scrolls to the item being
 * played, moves an optional scroll header by the summed scroll offset, and runs callbacks once
 * scrolling settles. Implementers supply the RecyclerView, the channel id and the timing hook.
 * AudioPlayScrollableDefaults holds the shared logic and takes the implementer as its first
 * argument. bindAudioEvents listens for PlaySource events on the RxBus until the hosting
 * BaseActivity is destroyed, and routes both matching events and a 5000 ms timer to onScrollIdle.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.common.View.ScrollHeaderLayout
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.extension.post
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.moveToPosition
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.PlaySource
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.recyclepager.BasePageFragment
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.LifecycleTransformer
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 处理recyclerView滑动相关逻辑，如滚动到正在播放的那条新闻对应位置
 * 滑动时处理自己的ScrollableHeader滚动
 */
interface AudioPlayScrollable {

    /**
     * The returned id is compared with GlobalPlayManager.getProviderId() in scrollToPlayingItem,
     * and a mismatch stops the scroll to the playing item.
     */
    fun onChannelsLoaded(): String?

    fun getRecyclerView(): RecyclerViewEx?

    fun getScrollHeader(): ScrollHeaderLayout? = AudioPlayScrollableDefaults.defaultScrollHeader(this)

    /**
     * Like getScrollHeader, this returns null by default. With no header view, syncHeaderScroll
     * adds 0 to the offset, and with no scroll header it sets no listener at all.
     */
    fun getHeaderView(): View? = AudioPlayScrollableDefaults.defaultHeaderView(this)


    fun runAfterDelay(delay: Long, callback: () -> Unit)

    fun onScrollIdle()


    fun refreshState()

    object AudioPlayScrollableDefaults {

        // True only when event.index is 2; the scrollable argument is not read.
        private fun checkEventType(scrollable: AudioPlayScrollable, event: PlaySource): Boolean {
            return event.index == 2
        }


        // Passes onScrollIdle as the callback, so a matching event and the 5000 ms delay both end
        // in onScrollIdle.
        fun bindAudioEvents(scrollable: AudioPlayScrollable, context: Context) {
            subscribeUntilDestroy(scrollable, context, { scrollable.onScrollIdle() })
        }

        /**
         * 滚动到正在播放的条目
         */
        fun scrollToPlayingItem(scrollable: AudioPlayScrollable) {
            // Only acts when the value from onChannelsLoaded equals GlobalPlayManager.getProviderId()
            // by equals, so two nulls also match.
            if (scrollable.onChannelsLoaded() != GlobalPlayManager.getProviderId()) {
                return
            }
            // Returns while the list is dragging or settling, and also when there is no
            // RecyclerView, because null never equals SCROLL_STATE_IDLE.
            if (scrollable.getRecyclerView()?.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            // -1 covers "no current voice", "no playlist" and "current voice not in it".
            val index = GlobalPlayManager.getInstance().getCurrentVoiceInfo()?.let { GlobalPlayManager.getDataProvider()?.indexOfVoice(it) }
                    ?: -1
            if (-1 != index) {
                // Playlist indices exclude RecyclerViewEx header rows, so the header count is
                // added: voice index 3 with two header views moves to position 5.
                scrollable.getRecyclerView()?.moveToPosition(index + (scrollable.getRecyclerView()?.getHeaderViewsCount() ?: 0))
            }
        }

        /**
         * 处理事件流
         */
        private fun subscribeUntilDestroy(scrollable: AudioPlayScrollable, context: Context, callback: () -> Unit) {
            // Only a BaseActivity gives a lifecycle to end the subscription (a fragment is never a
            // Context). Any other context returns here, so refreshState and the delayed callback never run.
            val transformer: LifecycleTransformer<PlaySource>
            if (context is BaseActivity) {
                transformer = context.bindUntilEvent(ActivityEvent.DESTROY)
            } else {
                return
            }
            // Events are handled on the Android main thread, and stream errors go to
            // ThrowableLogger, which prints them.
            RxBus.getDefault()
                    .toObservable(PlaySource::class.java)
                    .compose(transformer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1<PlaySource> { event ->
                        if (isStopEvent(scrollable, event)) {
                            callback()
                        }
                    }, ThrowableLogger)
            // Reached only for a BaseActivity context. The callback then fires at least once,
            // after 5000 ms, even if no PlaySource event arrives.
            scrollable.refreshState()
            scrollable.runAfterDelay(5000L, callback)
        }

        /**
         * 判断是否是需要关注的事件
         */
        fun isStopEvent(scrollable: AudioPlayScrollable, event: PlaySource): Boolean {
            return checkEventType(scrollable, event)
        }

        /**
         * 滑动相关
         */
        fun defaultScrollHeader(scrollable: AudioPlayScrollable): ScrollHeaderLayout? {
            return null
        }

        fun defaultHeaderView(scrollable: AudioPlayScrollable): View? {
            return null
        }

        /**
         * 当 RecyclerView 滚动时，同步更新 scrollableHeader。
         */
        fun syncHeaderScroll(scrollable: AudioPlayScrollable) {
            if (scrollable.getScrollHeader() == null) {
                return
            }
            // setOnScrollListener holds a single listener, so this method and runWhenScrollIdle
            // replace each other's listener on the same RecyclerView.
            scrollable.getRecyclerView()?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var totalDy = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalDy += dy
                    // The header moves only while the sum is positive. With a 100 px header view,
                    // dy 30 then 20 gives scrollTo(0, 150); a later dy of -60 makes the sum -10,
                    // and the header keeps its last position.
                    if (totalDy > 0) {
                        scrollable.getScrollHeader()?.scrollTo(0, totalDy + (scrollable.getHeaderView()?.height ?: 0))
                    }
                }
            })
        }

        /**
         * 滑动状态变化时回调
         */
        fun runWhenScrollIdle(scrollable: AudioPlayScrollable, delay: Long, callback: () -> Unit) {
            // Nothing is registered unless GlobalPlayManager.isPlaying() returns true.
            if (!GlobalPlayManager.isPlaying()) {
                return
            }
            scrollable.getRecyclerView()?.setOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Checks the state when it runs, not when it was posted, so a post made during a
                // drag calls back only if the list is idle by then.
                private val runnable = Runnable {
                    if (scrollable.getRecyclerView()?.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        callback()
                    }
                }

                // Example: with delay 500, when scrolling stops the callback runs 500 ms later if
                // the list is still idle. Any other state posts an immediate check instead.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        postDelayed(runnable, delay)
                    } else {
                        post(runnable)
                    }
                }
            })
        }

        fun notifyScrollIdle(scrollable: AudioPlayScrollable) {
            // onScrollIdle runs only when GlobalPlayManager.isPlaying() returns true.
            if (!GlobalPlayManager.isPlaying()) {
                return
            }
            scrollable.onScrollIdle()
        }
    }
}
