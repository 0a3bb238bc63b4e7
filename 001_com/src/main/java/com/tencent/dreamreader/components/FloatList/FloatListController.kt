/*
 * Drives a slide-up playlist panel: show() attaches a FloatListPanelView to a root ViewGroup on
 * first use, slides it in and asks FloatListData for items, while hide() and the back key slide it
 * out. Data flows from the DataProvider through FloatListData back into the ListCallback methods
 * here, which push the list into the view and pick the focused audio id. currentId is shared
 * between those callbacks, setCurrentId and RxBus play events, and focus is drawn only when this
 * panel's channel matches GlobalPlayManager's. bindDataProvider and show may come in either order,
 * since bindViewData runs after each.
 */
package com.tencent.dreamreader.components.FloatList

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.PlaySource
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

open class FloatListController : ListCallback<Item> {

    /**
     * Relays item actions to the outside listener, replacing the view's position with the item's
     * index in the provider list, or -1 when no data is bound or the item is absent.
     */
    private val actionForwarder = object : ItemActionListener {
        private var actionCallback: ItemActionListener? = null
        fun setCallback(callback: ItemActionListener?) {
            actionCallback = callback
        }

        override fun onItemAction(position: Int, dataItem: Item) {
            val index = listData?.indexOf(dataItem) ?: -1
            actionCallback?.onItemAction(index, dataItem)
        }
    }
    /**
     * Audio id to focus; set by setCurrentId, by showItems from the loaded list, and compared
     * against play events.
     */
    private var currentId = ""

    fun setActionListener(actions: ItemActionListener) {
        actionForwarder.setCallback(actions)
    }

    private var listData: FloatListData? = null
    private var animator: ObjectAnimator? = null

    /**
     * Returns the FloatListData as a Loader for paging; if the view already exists it receives the
     * provider now.
     */
    fun bindDataProvider(dataProvider: DataProvider<Item>): Loader<Item> {
        listData = FloatListData(dataProvider, this)
        bindViewData()
        return listData!!
    }

    private var visible = false
    private var animating = false // 正在动画中
    private var view: FloatListView? = null
    private var title = "播放列表"
    private var channel: String? = ""

    /**
     * Shows the retry footer and forgets the current id, as after a failed load.
     */
    fun reset() {
        listData?.reset()
    }

    fun release() {
        actionForwarder.setCallback(null)
        listData?.release()
    }

    val isVisible: Boolean get() = visible

    private fun attach(context: Context?, root: ViewGroup?, channel: String?): Boolean {
        this.channel = channel
        // Only the first call with a context and root builds the view; later calls just refresh
        // channel and padding and return false.
        if (context != null && root != null && view == null) {
            view = FloatListPanelView.create(context).apply {
                setChannel(channel)
                setActionCallback(actionForwarder)
            }
            bindViewData()
            updateNavigationPadding(root)
            root.addView(view?.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Starts the panel one root height below, so animateIn slides it up into place.
            view?.animView?.translationY = root.measuredHeight.toFloat()

            view?.setOnCloseClick(View.OnClickListener {
                hide()
                BossReportBuilder("dop_playlist_close_click")
                        .withChannelId(channel).send()
            })

            view?.setOnBlankClick(View.OnClickListener { hide() })

            if (context is BaseActivity) {
                subscribeToPlayEvents(context)
            }
            return true
        } else {
            view?.setChannel(channel)
            if (root != null) {
                updateNavigationPadding(root)
            }
            return false
        }
    }

    private fun updateNavigationPadding(root: ViewGroup) {
        val navigationBar = root.findViewById<View>(android.R.id.navigationBarBackground)
        val view = view?.getRootView() ?: return
        // The tag remembers the navigation bar height already added, so it is added once and
        // removed once. Example: bar height 96 and bottom padding 10 give 106 and tag 96; once the
        // bar is gone padding returns to 10 and the tag is cleared.
        var oldPadding = view.getTag(R.id.ae) as? Int
        if (hasNavigationBar(root) && oldPadding == null) {
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight,
                    view.paddingBottom + (navigationBar?.height ?: 0))
            view.setTag(R.id.ae, navigationBar?.height)
        }

        if (!hasNavigationBar(root) && oldPadding != null) {
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight,
                    view.paddingBottom - (oldPadding))
            view.setTag(R.id.ae, null)
        }
    }

    private fun hasNavigationBar(root: ViewGroup): Boolean {
        val navigationBar = root.findViewById<View>(android.R.id.navigationBarBackground)
        return navigationBar != null && navigationBar.visibility == View.VISIBLE
    }

    private fun bindViewData() {
        val providedView = view
        val providedData = listData
        if (providedView != null && providedData != null) {
            providedData.dataProvider?.let {
                providedView.setDataProvider(it)
            }
        }
    }

    private fun subscribeToPlayEvents(context: BaseActivity) {
        // The subscription ends with the activity's DESTROY event; a play event for the current id
        // refreshes that item's playing state in the view.
        RxBus.getDefault().toObservable(PlaySource::class.java).compose(context.bindUntilEvent<PlaySource>(ActivityEvent.DESTROY) as Observable.Transformer<PlaySource, PlaySource>)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { playSource ->
                    if (playSource.mPlayingId == currentId) {
                        updateFocus(currentId)
                    }
                }
    }

    fun setCurrentId(id: String) {
        currentId = id
        // While hidden only the id is stored; the next show() loads from it.
        if (visible) {
            updateFocus(currentId)
            listData?.seekToId(id)
        }
    }

    private fun updateFocus(currentId: String) {
        // Focus is drawn only when the global player is on this panel's channel.
        if (channel == GlobalPlayManager.getChannel()) {
            view?.setFocusId(currentId, isCurrentPlaying())
        }
    }

    private fun isCurrentPlaying(): Boolean {
        val isCurrent = currentId == GlobalPlayManager.getCurrentAudioId()
        if (isCurrent) {
            // Paused counts as well as playing, so the view still gets true for a paused current
            // item.
            return GlobalPlayManager.isPlaying() || GlobalPlayManager.isPaused()
        }

        return false
    }

    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (!visible) return false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during an animation cancels it, and the cancel handler snaps to the end state;
            // otherwise back starts hiding. Either way the key is consumed.
            if (animating && animator != null) {
                animator?.cancel()
            } else {
                hide()
            }
            return true
        }

        return false
    }

    override fun showRetry() {
        if (!visible) return

        view?.setFooterRetry()
    }

    override fun showFooterFinish() {
        view?.setFooterLoadFinish(false)
    }

    override fun showItems(list: List<Item>, showFooterFinish: Boolean) {
        view?.setFooterLoadFinish(showFooterFinish)
        view?.setList(list)
        if (list.isNotEmpty()) {
            // Keeps the last item that is the global current audio on the same channel; if none
            // matched and the id is empty, the first item is used. An empty list leaves the id
            // unchanged.
            list.forEach {
                if (it.audioId == GlobalPlayManager.getCurrentAudioId() && channel == GlobalPlayManager.getChannel()) {
                    currentId = it.audioId
                }
            }

            if (currentId.isEmpty()) {
                currentId = list[0].audioId
            }
        }

        updateFocus(currentId)
    }

    fun show(context: Context?, root: ViewGroup?, channel: String?) {
        // Drops old items, the data's current id and its loading flag before reloading.
        listData?.clear()
        visible = true
        // A freshly attached view animates and loads after 50 ms; a reused one animates after 5 ms
        // and loads at once.
        if (attach(context, root, channel)) {
            scheduleAnimateIn(50)
            scheduleLoad()
        } else {
            scheduleAnimateIn(5)
            loadInitialData()
        }
        view?.setTitle(title)
        view?.adjustPosition()

        (view?.getRootView()?.context as? BaseActivity)?.interceptKeyUpEvent(object : KeyHandler {
            override fun onKey(keyCode: Int, event: KeyEvent): Boolean {
                return onKeyUp(keyCode, event)
            }
        })
    }

    private fun hide() {
        // Cleared before animating, so showRetry and setCurrentId treat the panel as hidden at
        // once and onKeyUp stops consuming back.
        visible = false

        (view?.getRootView()?.context as? BaseActivity)?.disInterceptKeyUpEvent()
        animateOut()
    }

    private fun scheduleLoad() {
        Application.getInstance().postDelayed({ loadInitialData() }, 50)
    }

    private fun loadInitialData() {
        // Asks for the current id with the view's rendered row count, or 6, as position, not
        // including the current item.
        val renderCount = view?.renderRows ?: 6
        listData?.setCurrent(currentId, renderCount, false)
    }

    private fun scheduleAnimateIn(delay: Long) {
        Application.getInstance().postDelayed({ animateIn() }, delay)
    }

    private fun animateIn() {
        if (view == null) return

        animator?.cancel()
        val listHeight = if (view?.animView?.measuredHeight != null) {
            view?.animView?.measuredHeight!!.toFloat()
        } else {
            0F
        }
        animator = ObjectAnimator.ofFloat(view?.animView, "translationY", listHeight, 0F).apply {
            duration = 300L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    resetAnimationState()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    resetAnimationState()
                }

                override fun onAnimationStart(animation: Animator?) {
                    // Makes the root visible again after an earlier hideImmediately set it GONE.
                    view?.getRootView()?.visibility = View.VISIBLE
                    animating = true
                }

            })
            addUpdateListener {
                // Dims the backdrop from alpha 0 toward 51 over 300 ms: at 150 ms it is
                // 150/300*255*0.2 = 25.5, drawn as 25.
                val alpha = it.getCurrentPlayTime().toFloat() / 300 * 0xff * 0.2f
                view?.getRootView()?.setBackgroundColor(Color.argb(alpha.toInt(), 0, 0, 0))
            }
            start()
        }
    }

    private fun resetAnimationState() {
        // Leaves the panel fully in place even when the slide-in was cancelled midway.
        view?.animView?.translationY = 0f
        animating = false
    }

    private fun animateOut() {
        if (view == null) return

        animator?.cancel()
        val listHeight = if (view?.animView?.measuredHeight != null) {
            view?.animView?.measuredHeight!!.toFloat()
        } else {
            0F
        }
        animator = ObjectAnimator.ofFloat(view?.animView, "translationY", 0F, listHeight).apply {
            duration = 300L
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // When animateIn cancels this animator the root goes GONE here, and the new
                    // animator's start makes it visible again.
                    hideImmediately()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    hideImmediately()
                }

                override fun onAnimationStart(animation: Animator?) {
                    animating = true
                }
            })
            addUpdateListener {
                // Mirror of the fade-in: alpha falls from 51 to 0 over 300 ms.
                val alpha = (1 - it.getCurrentPlayTime().toFloat() / 300) * 0xff * 0.2f
                view?.getRootView()?.setBackgroundColor(Color.argb(alpha.toInt(), 0, 0, 0))
            }
            start()
        }
    }

    private fun hideImmediately() {
        view?.getRootView()?.visibility = View.GONE
        animating = false
    }

}
