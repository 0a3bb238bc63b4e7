/*
 * A RelativeLayout that shows a draggable panel holding a pull-to-refresh list of brief titles the
 * user can select, capped at 10 selected. dispatchTouchEvent watches every gesture before the
 * children see it. Once a gesture locks vertical, it moves the panel root by translationY. On
 * release it animates the panel either to rest at 0 or off by its full height, based on drag
 * distance and fling speed, and posts BriefEvent codes 5 and 6 on the EventBus. Item taps go
 * through the adapter listener to onItemSelected, which toggles selection and plays either a fly
 * animation or a bouncing tip. Data comes from a CustomBriefRepository: setRepository registers a
 * status listener, and each status is handled later in a StatusRunnable that switches the display
 * state and fills the adapter.
 */
package com.tencent.dreamreader.components.home.brief.view.CustomBrief

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.home.event.BriefEvent
import com.tencent.dreamreader.components.home.find.channel.CustomBriefSelectAdapter
import com.tencent.dreamreader.components.home.report.HomeReporter
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.modules.bus.EventBus
import com.tencent.dreamreader.pojo.BriefTitle
import com.tencent.dreamreader.system.Application
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.utils.view.ViewUtils

/**
 * The drag logic lives in dispatchTouchEvent rather than onInterceptTouchEvent, so it sees every
 * event while still forwarding each one to the children.
 */
class CustomBriefSelectView @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RelativeLayout(mContext, attrs, defStyleAttr) {

    private val TAG = "CustomBriefSelectView"

    //  触屏屏方向
    private val DIRECTION_NONE = 0
    private val DIRECTION_VERTICAL = 1
    private val DIRECTION_HORIZONTAL = 2

    //   速度大于这个值才会往另一边滑走
    private val flingVelocityThreshold = 800
    //  滑动动画时长
    private val animDuration = 400
    //  滑动方向的判定值比率
    private val directionRatio = 1f
    //  判断为滑动的手指偏移阈值
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop


    /**
     * 布局ViewRoot内的相关Field
     */

    /** Root View的容器  */
    var mRootContainer: ViewGroup? = null

    // 用lazy的方式确保mRootContainer子View们的初始化的时机是在它赋值之后
    protected val mPullToRefreshFrameLayout by lazy { mRootContainer?.findViewById<View>(R.id.mPullRefreshLayout) as PullToRefreshRecyclerFrameLayout }

    /**
     * The cast is non-null, so first access throws ClassCastException if the frame layout's
     * recycler is missing or is another type.
     */
    protected val mPullRefreshRecyclerView by lazy { mPullToRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView }

    /** 根View  */
    val mViewRoot by lazy { mRootContainer?.findViewById<View>(R.id.custom_brief_root) }

    /** 选中tip依赖的View  */
    val mSelectedAnimView by lazy { mRootContainer?.findViewById<View>(R.id.selected_anim_view) }

    /** 选中tip - 左  */
    val mLeftTip by lazy { mRootContainer?.findViewById<View>(R.id.brief_custom_left_tip) }

    /** 选中tip - 右  */
    val mRightTip by lazy { mRootContainer?.findViewById<View>(R.id.brief_custom_right_tip) as TextView }

    /** 列表部分的容器  */
    val mPullContent by lazy { (mRootContainer?.findViewById<View>(R.id.pull_content) as ViewGroup).also { ViewUtils.adaptView(it, context, 3) } }

    /** 列表Adapter  */
    val mAdapter by lazy { CustomBriefSelectAdapter() }

    /** 列表条目点击监听  */
    private val mOnSelectedItemClickListener by lazy {
        // Built on first access in initListeners and handed to the adapter; it passes the tapped
        // view and adapter position straight to onItemSelected.
        object : CustomBriefSelectAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                onItemSelected(view, position)
            }
        }
    }

    /**
     * Fields
     */

    /** 屏幕触摸时按下的横向,纵向位置，以判断用户想要移动的方向  */
    private var downX = 0f
    /**
     * Both values are overwritten with the release point on ACTION_UP before the event reaches the
     * children, so onItemSelected starts the fly animation where the finger lifted.
     */
    private var downY = 0f
    /** 屏幕触摸初始的竖向位置  */
    private var startY = 0f
    /** 上一次滑动的Y值  */
    private var lastY = 0f
    /** 上一次滑动的X值  */
    private var lastX = 0f
    /** 跟踪滑动速度  */
    private var velocityTracker: VelocityTracker? = null


    /**
     * Assigning this property directly registers no status listener; setRepository assigns it and
     * registers one.
     */
    var mRepository: CustomBriefRepository? = null
        set

    /**
     * Set true by TipAnimListener when the tip animation starts and false when it ends or is
     * cancelled; while true, playTipAnimation does nothing.
     */
    private var mTipAnimPlaying = false

    /** View是否正在滑动，用来判断是否需要拦截Touch事件  */
    private var animating = false

    /**
     * Stamped by animateTranslation; dispatchTouchEvent skips its own handling only within 2 *
     * animDuration (800 ms) of this time, so a flag left set stops blocking drags after that.
     */
    var mStartAnimationTime: Long = 0

    // 用来统计用户是否滑动过列表，如果没有，列表第一次滑动结束时，需要发出曝光上报。
    var mHasSlided = false

    /** 滑动的方向  */
    private var scrollDirection = DIRECTION_NONE

    /** 当前显示内容的状态（第一次加载loading，加载失败，加载成功，加载成功但内容为空）  */
    var mShowState = 3


    /**
     * Used once in init; the lazy view fields look up ids inside this layout.
     */
    val layoutResId: Int
        get() = R.layout.custom_brief_select_view_layout

    /**
     * The order matters: the layout must be inflated and mRootContainer set before any lazy field
     * is read, and initRecyclerView and initListeners both read them.
     */
    init {
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // mRootContainer is this RelativeLayout itself.
        mRootContainer = LayoutInflater.from(mContext).inflate(layoutResId, this) as ViewGroup
        //  提前初始化列表容器，使其布局调整生效
        mPullContent

        initRecyclerView()
        initListeners()
    }

    fun setTipAnimPlaying(playing: Boolean) {
        mTipAnimPlaying = playing
    }

    /**
     * animateTranslation also sets this flag directly, and its end listener clears it.
     */
    fun setAnimationing(animationing: Boolean) {
        animating = animationing
    }


    /**
     * The custom drag handling runs only when no slide animation is active or the 800 ms window
     * has passed. Otherwise the event goes straight to super. After custom handling, the method
     * forwards to super but returns true, so this view keeps receiving the rest of the gesture
     * even if no child consumed the down event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //  动画进行中（开始不足两倍动画时长）时直接交给父类处理

        if (!animating || (Math.abs(mStartAnimationTime - System.currentTimeMillis()) >= animDuration * 2)) {
            val action = ev.action
            //  当前按下的位置
            val currentX = ev.x
            val currentY = ev.y
            //  当前手指偏移量
            val horizontalDelta = Math.abs(currentX - downX)
            val verticalDelta = Math.abs(currentY - downY)

            //  跟踪手指滑动的速度
            addVelocityMovement(ev)

            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    //  初始化一些字段值
                    downX = currentX
                    downY = currentY

                    startY = downY
                    lastY = currentY
                    lastX = currentX

                    // Each gesture decides its direction afresh on its first moves past touchSlop.
                    scrollDirection = DIRECTION_NONE
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    //  重新记录当前的位置
                    downX = currentX
                    downY = currentY

                    lastY = currentY
                    lastX = currentX

                    // The release only settles the panel if the gesture was vertical and the panel
                    // sits below rest. mViewRoot!! throws if the root id is not in the layout.
                    if (isVerticalScroll() && mViewRoot!!.translationY > 0) {
                        // VelocityTracker velocity in pixels per second, positive when the finger
                        // moves down.
                        val velocity = getScrollYVelocity()

                        // Drag offset since startY, which the move handler may have advanced while
                        // the list was still scrolling. This displacement, not a speed, is what
                        // slideView receives.
                        val totalTranslateY = lastY - startY

                        // Short drags always snap back to rest. For 50 px, slideView(false, 50)
                        // animates from 50 to 0. For -50 px, slideView clamps the value to 0 and
                        // the target is 0.
                        if (Math.abs(totalTranslateY) < 80) {
                            if (totalTranslateY > 0) {
                                //  向下动
                                slideView(false, totalTranslateY)
                            } else {
                                //  向上动
                                slideView(true, totalTranslateY)
                            }

                        } else {
                            // Fast downward fling sends the panel off. With height 1000 and offset
                            // 300, it animates from 300 to 1000 over (1000 - 300) * 400 / 1000 =
                            // 280 ms.
                            if (velocity > flingVelocityThreshold) {
                                //  快速向下滑动
                                slideView(true, totalTranslateY)
                            } else if (velocity < -flingVelocityThreshold) {
                                //  快速向上滑动
                                slideView(false, totalTranslateY)
                            } else {
                                //  没有足够的速度，此时比较两次点击之间的距离
                                //  满足阈值，自动根据方向滑动
                                val distanceThreshold = getTranslationMax() / 3f
                                // Slow release decided by distance: with height 1000 the threshold
                                // is 333.3, so a 400 px drag slides out over 240 ms and a 200 px
                                // drag returns to 0 over 80 ms.
                                if (Math.abs(totalTranslateY) > distanceThreshold) {
                                    //  滑动方向比较明确
                                    if (totalTranslateY > 0) {
                                        slideView(true, totalTranslateY)
                                    } else {
                                        slideView(false, totalTranslateY)
                                    }
                                } else {
                                    //  按照位移量作为方向，向上滑动 向下滑动
                                    if (totalTranslateY > 0) {
                                        slideView(false, totalTranslateY)
                                    } else {
                                        slideView(true, totalTranslateY)
                                    }

                                }
                            }
                        }
                        // The tracker is released here because this branch returns early and skips
                        // the recycle below; the next ACTION_DOWN obtains a fresh one.
                        recycleVelocityTracker()
                        scrollDirection = DIRECTION_NONE
                        return super.dispatchTouchEvent(ev)
                    }
                    //  速度跟踪相关,回收实例
                    recycleVelocityTracker()

                    scrollDirection = DIRECTION_NONE
                }
                MotionEvent.ACTION_MOVE -> {
                    //  判断是什么方向的滑动，垂直OR水平,如果方向不明确，则根据滑动量决定
                    if (scrollDirection == DIRECTION_NONE) {
                        // With directionRatio 1 the larger axis wins once it passes touchSlop, and
                        // a tie goes to vertical. For example, 30 px across and 20 px down locks
                        // horizontal when touchSlop is below 30.
                        if (horizontalDelta > touchSlop && horizontalDelta > directionRatio * verticalDelta) {
                            scrollDirection = DIRECTION_HORIZONTAL
                        } else if (verticalDelta > touchSlop && verticalDelta * directionRatio >= horizontalDelta) {
                            scrollDirection = DIRECTION_VERTICAL
                        }
                    }
                    if (isVerticalScroll()) { // 垂直滑动
                        // Positive when the finger moved up since the previous event.
                        val incrementY = lastY - currentY
                        lastY = currentY
                        //  手指下移
                        if (downY - lastY < 0) {
                            // In loading, error or empty state there is no list to scroll, so the
                            // panel follows the finger directly.
                            if (mShowState != 0) { //  非内容状态
                                setViewTranslationY(lastY - startY)
                            } else if (incrementY < 0) {  //  下滑

                                // While the list can still scroll up, startY keeps moving with the
                                // finger, so once the list reaches its top the panel starts moving
                                // from offset 0 instead of jumping.
                                if (mPullRefreshRecyclerView.isPullRefreshAtTop) { //  RecyclerView 在顶部，
                                    setViewTranslationY(lastY - startY)
                                } else {
                                    startY = lastY
                                }

                            } else if (startY - lastY < 0) {
                                // Finger moving back up while still below startY: the panel
                                // follows it upward.
                                setViewTranslationY(lastY - startY)
                            }
                        }

                    } else {
                        lastX = currentX
                    }
                }
            }
            // Children get every event, including moves that dragged the panel, so the list may
            // also react to them.
            super.dispatchTouchEvent(ev)
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 更新View的纵向位移，并发出对应的event
     */
    fun setViewTranslationY(deltaY: Float) {
        // The event carries the offset as a float string, for example "120.0", so listeners can
        // track the panel position.
        mViewRoot?.translationY = deltaY
        EventBus.getInstance().post(BriefEvent(5, deltaY.toString()))
    }

    /**
     * 0 before layout or when the root view is absent; the duration helpers divide by this value
     * in float arithmetic.
     */
    private fun getTranslationMax(): Int {
        return mViewRoot?.height ?: 0
    }

    /**
     * Negative offsets are clamped to 0, so on the release path animateTranslation only receives
     * values from 0 upward.
     */
    private fun slideView(upDirection: Boolean, originVelocity: Float) {
        var velocity = originVelocity
        if (velocity < 0) velocity = 0f

        calcTargetTranslation(upDirection, velocity)
        animateTranslation(upDirection, velocity)
    }

    /**
     * Clamps the value to plus or minus the panel height. It returns the full height when moving
     * up with a positive value, minus the height when moving down with a value of 0 or less, and 0
     * otherwise. For example, with height 1000, (true, 1500) returns 1000 and (false, -20) returns
     * -1000.
     */
    fun calcTargetTranslation(upDirection: Boolean, originVelocity: Float): Float {
        var target = 0f
        var velocity = originVelocity
        val max = getTranslationMax()
        velocity = if (-max > velocity) {
            (-max).toFloat()
        } else if (max < velocity) {
            max.toFloat()
        } else {
            velocity
        }

        if (upDirection) {
            if (velocity > 0) {
                target = getTranslationMax().toFloat()
            }
        } else {
            if (!(velocity > 0)) {
                target = (-getTranslationMax()).toFloat()
            }
        }
        return target
    }

    /**
     * Animates the root's translationY from the passed value to 0 or the full height, scaling the
     * duration by the remaining or covered distance. It marks the panel as animating so
     * dispatchTouchEvent stops dragging it meanwhile.
     */
    fun animateTranslation(upDirection: Boolean, originVelocity: Float) {

        var velocity = originVelocity
        //  动画总时长
        val playTime = this.animDuration

        var targetTranslation = 0f

        val max = getTranslationMax()

        // Keeps the value within one panel height, so the duration math below stays between 0 and
        // 400 ms.
        velocity = if (-max > velocity) {
            (-max).toFloat()
        } else if (max < velocity) {
            max.toFloat()
        } else {
            velocity
        }

        // Set before the animator starts so touches arriving in the same frame already skip the
        // drag logic.
        animating = true
        mStartAnimationTime = System.currentTimeMillis()
        var animDuration = 0

        //  计算目标值
        if (upDirection) {
            //  向上的盖帽
            if (velocity > 0) {
                animDuration = calcAnimDurationUp(velocity)
                targetTranslation = getTranslationMax().toFloat()
            } else {//  向下的盖帽
                animDuration = calcAnimDurationDown(velocity)
                targetTranslation = 0f
            }
        } else {
            //  向上
            if (velocity > 0) {
                animDuration = calcAnimDurationDown(velocity)
                targetTranslation = 0f
            } else {
                //  向下
                animDuration = calcAnimDurationUp(velocity)
                targetTranslation = (-getTranslationMax()).toFloat()
            }
        }

        //  处理一些奇怪的边界情况
        if (animDuration < 0) animDuration = 0
        // Negative targets become 0, so the down-with-non-positive case animates back to rest over
        // the full 400 ms instead of leaving the panel above its place.
        if (targetTranslation < 0) {
            targetTranslation = 0f
        }
        val animatorSet = AnimatorSet()

        // Posts BriefEvent code 6 with start, target and duration joined by "|", for example
        // "300.0|1000.0|280".
        EventBus.getInstance().post(BriefEvent(6, "$originVelocity|$targetTranslation|$animDuration"))

        // The start value is the passed value, not the view's current translationY, so the panel
        // jumps to it first if they differ.
        val animator = ObjectAnimator.ofFloat(mViewRoot, "translationY", originVelocity, targetTranslation)
        animator.interpolator = DecelerateInterpolator()
        animator.duration = animDuration.toLong()
        animatorSet.play(animator)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束后同步最终的位移
                recycleVelocityTracker()

                // Re-sets the final offset so the code 5 event reports where the panel ended.
                setViewTranslationY(targetTranslation)

                animating = false

            }

        })
        animatorSet.start()
    }


    /**
     * Time for the distance still to travel: with height 1000 and offset 250, (1000 - 250) * 400 /
     * 1000 = 300 ms.
     */
    private fun calcAnimDurationUp(velocity: Float): Int {
        val totalTranslation = getTranslationMax()
        return ((totalTranslation - Math.abs(velocity)) * animDuration / totalTranslation).toInt()
    }

    /**
     * Time proportional to the distance already covered: with height 1000 and offset 250, 250 *
     * 400 / 1000 = 100 ms.
     */
    private fun calcAnimDurationDown(velocity: Float): Int {
        val totalTranslation = getTranslationMax()
        return (Math.abs(velocity) * animDuration / totalTranslation).toInt()
    }

    private fun isVerticalScroll(): Boolean {
        return scrollDirection == DIRECTION_VERTICAL
    }

    /**
     * The tracker is obtained lazily on the first event after each recycle and is fed only by
     * events that reach the custom handling.
     */
    private fun addVelocityMovement(event: MotionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(event)
    }

    private fun recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    /**
     * Description  得到Y轴滑动速度
     *
     * @return Y轴滑动速度
     */
    private fun getScrollYVelocity(): Int {
        // Returns 0 when there is no tracker; units are pixels per second because of the 1000
        // passed to computeCurrentVelocity.
        var velocity = 0
        if (velocityTracker != null) {
            velocityTracker!!.computeCurrentVelocity(1000)
            velocity = velocityTracker!!.yVelocity.toInt()
        }
        return velocity
    }

    /**
     * The blank footer, brief_footer_view_height tall, lets the last items scroll clear of
     * whatever overlays the list bottom.
     */
    private fun initRecyclerView() {
        mPullRefreshRecyclerView.adapter = mAdapter
        val footer = View(context)
        footer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.brief_footer_view_height))
        mPullRefreshRecyclerView.addFooterView(footer)
    }

    /**
     * Tapping the root closes the panel; pull-to-refresh and the retry button both call the
     * repository's loadData, and do nothing before a repository is set.
     */
    private fun initListeners() {
        mViewRoot?.setOnClickListener(ViewClickListener(this))

        mPullToRefreshFrameLayout.setEmptyText("没有了")
        mPullToRefreshFrameLayout.setRetryButtonClickedListener(RetryClickListener(this)::onClick)


        mPullRefreshRecyclerView.setOnRefreshListener(RefreshListener(this))
        mPullRefreshRecyclerView.addOnScrollListener(ScrollListener(this))

        mAdapter.setOnItemClickListener(mOnSelectedItemClickListener)
    }


    /**
     * Boss Report
     */

    fun reportCloseClick(clickType: BossClickEvent.TypeEnum) {
        // The click type tells apart how the close happened; ViewClickListener passes
        // TYPE_BTN_CLICK.
        BossReporter.getInstance().report(BossClickEvent(PageEnum.PAGE_BRIEFING, ModuleEnum.MODULE_KEY_WORDS_PANEL, TargetEnum.TARGET_CLOSE_BTN).apply {
            type = clickType
        })
    }

    /**
     * 只在列表滑动结束时检查可视区域中的项有没有尾项，并在首次滑动结束时上报首项曝光
     * @param newState 滑动状态
     */
    private fun reportListExposure(newState: Int, recyclerView: PullRefreshRecyclerView?) {
        // Only checked when scrolling comes to rest and at least two children are laid out.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && recyclerView.childCount > 1) {
            var firstVisibleIndex = -1
            var lastVisibleIndex = -1
            val layoutManager = recyclerView.layoutManager
            //不确定这里用到的是哪个LayoutManager，全部兼容
            if (layoutManager is GridLayoutManager) {
                firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
                lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is LinearLayoutManager) {
                firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
                lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
            }
            // Reports the last item as seen when the last visible position reaches the manager's
            // final index. With another layout manager the index stays -1 and this is false once
            // there are items.
            val reportLast = lastVisibleIndex >= recyclerView.layoutManager!!.itemCount - 1
            //首次滑动结束时上报一次首项曝光
            if (!mHasSlided) {
                HomeReporter.instance.reportFirstExposure()
                mHasSlided = true
            }
            if (reportLast) {
                HomeReporter.instance.reportLastExposure()
            }
        }
    }

    /**
     * Toggles selection of the tapped item. Deselecting is always allowed; selecting is refused
     * once 10 items are already selected.
     */
    fun onItemSelected(view: View, position: Int) {
        val brief = mAdapter.getItem(position)
        // Counts the selected items on the adapter's cloned list rather than the live one.
        val originData = getDataCopy()

        if (!brief.selected) {
            var selectedCount = 0
            var i = 0
            val size = originData.size
            while (i < size) {
                if (originData[i] != null && originData[i].selected)
                    selectedCount++
                i++
            }

            // With 10 already selected, an 11th selection only plays the tip animation and leaves
            // the item unchanged.
            if (selectedCount >= 10) {
                //  播放提示动画
                playTipAnimation()
                return
            }
        }

        brief.selected = !brief.selected

        if (brief.selected) {
            // Centres the anim view on the touch point recorded by dispatchTouchEvent; the !!
            // throws if the view id is missing.
            val x = downX.toInt() - mSelectedAnimView!!.measuredWidth / 2
            val y = downY.toInt() - mSelectedAnimView!!.measuredHeight / 2

            //  选中后的飞行动画
            mSelectedAnimView?.visibility = View.VISIBLE
            playFlyToTargetAnimation(x, y)
        }

        //  刷新条目
        mAdapter.notifyItemChanged(position)
    }

    /**
     * Flies the anim view from the touch point to the bottom centre, above the assistant area,
     * shrinking it to half size. The duration scales with the vertical distance: with targetY 1800
     * and start 900, 400 * 900 / 1800 = 200 ms.
     */
    fun playFlyToTargetAnimation(selectedAnimStartX: Int, selectedAnimStartY: Int) {
        val targetX = mRootContainer!!.measuredWidth / 2
        val targetY = mRootContainer!!.measuredHeight - resources.getDimensionPixelOffset(R.dimen.brief_assistant_height) / 2
        // Long integer math; a start at or below the target gives 0 or less, which the check below
        // raises to 10 ms.
        var animDuration = 400L * (targetY - selectedAnimStartY) / targetY
        //  处理下极小值
        if (animDuration <= 10) {
            animDuration = 10L
        }

        val animatorSet = AnimatorSet()
        val translateXAnimator = ObjectAnimator.ofFloat(mSelectedAnimView!!, "translationX", (selectedAnimStartX).toFloat(), targetX.toFloat())
        translateXAnimator.duration = animDuration
        translateXAnimator.interpolator = DecelerateInterpolator()

        val translateYAnimator = ObjectAnimator.ofFloat(mSelectedAnimView, "translationY", (selectedAnimStartY).toFloat(), targetY.toFloat())
        translateYAnimator.duration = animDuration
        translateYAnimator.interpolator = LinearInterpolator()

        // X轴方向缩放
        val scaleXAnimator = ObjectAnimator.ofFloat(mSelectedAnimView, "scaleX", 1f, 0.5f)
        scaleXAnimator.duration = animDuration

        //Y轴方向缩放
        val scaleYAnimator = ObjectAnimator.ofFloat(mSelectedAnimView, "scaleY", 1f, 0.5f)
        scaleYAnimator.duration = animDuration
        // All four animators run together, so the view moves and shrinks in one 400 ms-or-shorter
        // motion.
        animatorSet.play(translateXAnimator).with(translateYAnimator).with(scaleXAnimator).with(scaleYAnimator)
        animatorSet.addListener(FlyToTargetListener(this))
        animatorSet.start()
    }

    /**
     * Bounces both tips up and down. Each animator runs 4 passes of 200 ms (repeatCount 3,
     * REVERSE) and ends back at 0. The right tip starts 200 ms later, so the whole set lasts 1000
     * ms.
     */
    fun playTipAnimation() {
        if (!mTipAnimPlaying) {
            mLeftTip?.visibility = View.VISIBLE
            mRightTip.visibility = View.VISIBLE
            // Resets the text each time, replacing anything set through setRightTipText.
            mRightTip.text = resources.getString(R.string.brief_custom_right_tip)
            val upDistance = resources.getDimension(R.dimen.brief_custom_tip_up_height)

            val animSet = AnimatorSet()
            val aLeftUp = ObjectAnimator.ofFloat(mLeftTip, "translationY", 0f, -upDistance)
            aLeftUp.duration = 200
            aLeftUp.interpolator = LinearInterpolator()

            aLeftUp.repeatCount = 3
            aLeftUp.repeatMode = ValueAnimator.REVERSE

            val aRightUp = ObjectAnimator.ofFloat(mRightTip, "translationY", 0f, -upDistance)
            aRightUp.duration = 200
            aRightUp.interpolator = LinearInterpolator()
            aRightUp.repeatCount = 3
            aRightUp.repeatMode = ValueAnimator.REVERSE

            animSet.play(aLeftUp)
            animSet.play(aRightUp).after(200)

            animSet.addListener(TipAnimListener(this))
            animSet.start()
        }
    }

    fun setRightTipText(text: CharSequence) {
        mRightTip.text = text
    }


    /**
     * The listener holds this view, so the repository keeps a reference to it while registered.
     */
    fun setRepository(repository: CustomBriefRepository) {
        this.mRepository = repository
        repository.setStatusListener(RepositoryStatusListener(this))
    }


    fun getDataCopy(): List<BriefTitle> {
        return mAdapter.cloneListData()
    }

    /**
     * Views are not touched in the repository callback; the work is posted through Application and
     * runs later in StatusRunnable.
     */
    fun onDataStatusChanged(status: CustomBriefRepository.DATA_STATUS) {

        Application.getInstance().post(StatusRunnable(this, status))

    }


    /**
     * The four show methods pass the same code to setState that they store in mShowState: 0
     * content, 1 loading, 2 error, 3 empty. dispatchTouchEvent checks only for 0.
     */
    fun showEmptyState() {
        mPullToRefreshFrameLayout.setState(3)
        mShowState = 3
    }

    fun showErrorState() {
        mPullToRefreshFrameLayout.setState(2)
        mShowState = 2
    }

    fun showContentState() {
        // Re-enables the list header that the LOADING case turns off.
        mPullToRefreshFrameLayout.setState(0)
        mPullRefreshRecyclerView.setHasHeader(true)
        mShowState = 0
    }

    fun showLoadingState() {
        mPullToRefreshFrameLayout.setState(1)
        mShowState = 1
    }


    /** 点击根View，关闭View  */
    private class ViewClickListener(private val mOuter: CustomBriefSelectView) : View.OnClickListener {
        override fun onClick(v: View?) {
            mOuter.reportCloseClick(BossClickEvent.TypeEnum.TYPE_BTN_CLICK)
            // Only asks, through the event bus, for the panel to be hidden; this view does not
            // change its own visibility here.
            EventBus.getInstance().post(BriefEvent(BriefEvent.HIDE_CUSTOM_BRIEF_VIEW, null))
        }

    }

    /** 提示动画的 Animator Listener  */
    private class TipAnimListener(private val mOuter: CustomBriefSelectView) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            mOuter.setTipAnimPlaying(true)
        }

        /**
         * Hides both tips and clears the flag so the next limit hit can play the animation again.
         */
        override fun onAnimationEnd(animation: Animator) {
            mOuter.mLeftTip?.visibility = View.INVISIBLE
            mOuter.mRightTip.visibility = View.INVISIBLE
            mOuter.setTipAnimPlaying(false)
        }

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            mOuter.setTipAnimPlaying(false)
        }
    }

    /** 选中飞行动画的 Animator Listener  */
    private class FlyToTargetListener(private val mOuter: CustomBriefSelectView) : AnimatorListenerAdapter() {
        /**
         * Hides the fly view and resets its scale to 1 with 1 ms animators; its translation is
         * left as is because the next flight sets both start values explicitly.
         */
        override fun onAnimationEnd(animation: Animator) {
            mOuter.mSelectedAnimView?.visibility = View.INVISIBLE

            val translationProperties = arrayOf(View.SCALE_X, View.SCALE_Y)
            for (property in translationProperties) {
                val propertyAnim = ObjectAnimator.ofFloat(mOuter.mSelectedAnimView, property.name, 1f, 1f)
                propertyAnim.duration = 1
                propertyAnim.start()
            }
        }

    }

    /** 话题RecyclerView的滑动监听器  */
    private class ScrollListener(private val mOuter: CustomBriefSelectView) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        /**
         * Forwards every scroll state change; reportListExposure itself ignores all but idle.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            mOuter.reportListExposure(newState, mOuter.mPullRefreshRecyclerView)
        }
    }


    /** 话题RecyclerView的刷新监听器  */
    private class RefreshListener(private val mOuter: CustomBriefSelectView) : AbsPullRefreshRecyclerView.RefreshListener {

        override fun onRefresh() {
            mOuter.mRepository?.loadData()
        }
    }

    /** 重试的CallBack  */
    private class RetryClickListener(private val mOuter: CustomBriefSelectView) : View.OnClickListener {
        override fun onClick(v: View?) {
            mOuter.mRepository?.loadData()
        }

    }

    /** repository data status 回调  */
    private class RepositoryStatusListener(private val mOuter: CustomBriefSelectView) : CustomBriefRepository.StatusListener {
        override fun onStatusChanged(status: CustomBriefRepository.DATA_STATUS) {
            mOuter.onDataStatusChanged(status)
        }

    }

    /** [onDataStatusChanged]  */
    private class StatusRunnable(private val mOuter: CustomBriefSelectView, private val status: CustomBriefRepository.DATA_STATUS) : Runnable {
        /**
         * Applies a repository status to the views: LOADING shows loading and hides the header,
         * and OK loads the repository's response data into the adapter and ends the refresh.
         */
        override fun run() {
            when (status) {
                CustomBriefRepository.DATA_STATUS.LOADING -> {
                    mOuter.showLoadingState()
                    // Runs after showLoadingState, so the header stays off until showContentState
                    // turns it back on.
                    mOuter.mPullRefreshRecyclerView.setHasHeader(false)
                }
                CustomBriefRepository.DATA_STATUS.OK -> {
                    // Reads the data from the repository's current response at the time this
                    // runnable runs, not at the time the status was sent.
                    mOuter.mAdapter.setDataList(mOuter.mRepository?.response?.data)
                    mOuter.showContentState()
                    mOuter.mPullRefreshRecyclerView.finishRefresh(true)
                }
                // The repository loads the whole list, a first page each time, so a failure shows
                // the error state. A null repository takes the else branch.
                CustomBriefRepository.DATA_STATUS.ERROR -> if (mOuter.mRepository != null) {
                    mOuter.showErrorState()
                } else {
                    mOuter.mPullRefreshRecyclerView.finishRefresh(true)
                }
                // The repository has no later pages and tells no other status.
                else -> {}
            }
        }
    }

}
