/*
 * Shows a full-screen image preview and lets a vertical drag on an unzoomed image dismiss it. The
 * data model is taken from GlobalDataManager under the intent's "data_id". If that gives null, a
 * new model is filled from the extras. The activity finishes at once when the extras are missing
 * or hold no images. After the root's first draw, a posted block initializes the presenter and
 * builds a SlidingOutAnimator over the pager, description layout and root. dispatchTouchEvent
 * keeps per-gesture state (moveDirection, the down point, the multi-pointer and overscroll flags)
 * across events. It feeds vertical drags to slide and, on release, either slides the page out or
 * springs it back.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.tencent.base.ui.theme.ThemeUtils
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseDataModule.GlobalDataManager
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.data.ImagePreviewDataModel
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.ImagePreviewPresenter
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.ImagePreviewView
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.ImageDescLayout
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchImageView
import com.tencent.dreamreader.components.DetailPages.NavActivity
import com.tencent.dreamreader.components.slidingout.MaskViewUtils
import com.tencent.dreamreader.components.slidingout.SlidingOutAnimator
import com.tencent.dreamreader.components.view.DrawObservable.DrawListener
import com.tencent.dreamreader.components.view.DrawObservable.DrawObservableFrameLayout
import com.tencent.news.utils.platform.ScreenUtils
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent
import kotlin.math.abs

/**
 * 图集详情页面的Activity。
 */
class DetailImagePreViewActivity : NavActivity(), ImagePreviewView {

    companion object

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread constructing
     * the activity, which for an activity is the main thread.
     */
    private val handler = Handler()

    private val logTag = "ImageDetailActivity"
    /**
     * Kept as a separate Lazy so guarded methods can ask isInitialized() and skip presenter calls
     * until the posted first-draw block has created it.
     */
    private val mContentManagerDelegate: Lazy<ImagePreviewPresenter> = lazy { ImagePreviewPresenter(this, mDataManager) }
    private val mContentManager: ImagePreviewPresenter by mContentManagerDelegate
    /**
     * Evaluated on first access, which happens in isDataValid during onCreate. The cast throws if
     * the stored object is of another type.
     */
    private val dataManagerDelegate: Lazy<ImagePreviewDataModel> = lazy {

        val bundle = intent.extras
        val dataId = bundle?.getString("data_id")

        var dataManager: ImagePreviewDataModel?

        dataManager = GlobalDataManager.getInstance().removeDataManager(dataId) as ImagePreviewDataModel?
        if (dataManager == null) {
            dataManager = ImagePreviewDataModel()
            dataManager.getData(bundle)

        }

        return@lazy dataManager

    }

    private val mDataManager: ImagePreviewDataModel by dataManagerDelegate
    /**
     * Set once a drag passes the slide threshold and passed to the animator on every later slide
     * step.
     */
    private var isSlidingOut = false
    // 视图布局是否完成？
    private var isLayoutFinished = false
    /**
     * Only this is recorded by initPosition; descY is only logged.
     */
    private var originalY: Float = 0f
    private var descY: Float = 0f
    /**
     * Set by resetAnimation; after the first spring-back initPosition stops re-reading the
     * description position.
     */
    private var isPosInitialized = false
    private var slidingHelper: SlidingOutAnimator? = null

    /**
     * Reported to the presenter through isCurrentImageScaled.
     */
    private var hasSlid = false
    /**
     * 0 means undecided, 1 vertical, 2 horizontal; every down event sets it back to 0.
     */
    private var moveDirection = 0
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Set by the image's overscroll callback and cleared on every down event.
     */
    private var isOverScrolled = false
    /**
     * Makes the re-anchoring after an overscroll happen only on the first move that follows it.
     */
    private var isDownPosSaved = false
    private var isMultiPointer = false
    private var hasMoved = false
    /**
     * Compared with raw pixel distances, so 10 means 10 px whatever the screen density.
     */
    private val touchSlop=10
    private val maxSlideDistance = 240

    init {
        // 状态栏使用非黑色字体
        mStatusBarFontBlack = false;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading the data model here forces its lazy creation; returning before setContentView
        // leaves no views and no presenter to clean up.
        if (!isDataValid()) {
            finish()
            return
        }

        setContentView(R.layout.a_)

        setupViews()
    }

    private fun isDataValid(): Boolean {

        val bundle = intent.extras

        if (bundle != null && mDataManager.hasImages()) {

            return true
        }

        return false
    }

    private fun setupViews() {

        // The listener stays registered and fires on every layout pass, but it only ever sets the
        // flag to true; slide ignores offsets until then.
        findViewById<DrawObservableFrameLayout>(ResourceIds.ViewIds.mImagePreviewRoot).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                isLayoutFinished = true
            }
        })

        findViewById<DrawObservableFrameLayout>(ResourceIds.ViewIds.mImagePreviewRoot).setDrawListener(object : DrawListener {
            override fun onFirstDraw(v: View) {

                // Deferred to a later message so the presenter and animator are built outside the
                // draw callback; until it runs slidingHelper is null, so isVerticalDismissing is
                // false and every animator call is skipped.
                handler.post {
                    mContentManager.initialize()

                    slidingHelper = SlidingOutAnimator(this@DetailImagePreViewActivity, this@DetailImagePreViewActivity, mContentManager.getImagesViewPager(), findViewById<ImageDescLayout>(ResourceIds.ViewIds.mImagePreviewDescLayout), null, findViewById<DrawObservableFrameLayout>(ResourceIds.ViewIds.mImagePreviewRoot), null, null)
                }

            }

            override fun onSubsequentDraw(v: View) {

            }
        })

    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        //不处理横屏
        if (isLandscape()) {
            log("isLandscape")
            return super.dispatchTouchEvent(ev)
        }

        // 纵向拖动中又有手指按下或抬起时，直接消费事件
        if (moveDirection == 1 && !isImageZoomed() && abs(ev.rawY - downY) > 100 && (ev.actionMasked == MotionEvent.ACTION_POINTER_DOWN || ev.actionMasked == MotionEvent.ACTION_POINTER_UP)) {
            log("magic finger")
            return true
        }


        when (ev.actionMasked) {
            // A second finger also re-anchors the gesture; rawX and rawY give the first pointer's
            // screen position.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                log("_DWON")

                isOverScrolled = false
                isDownPosSaved = false
                // The listener is only attached once the presenter exists, so overscrolls before
                // the first draw are not seen.
                setupOverScrollListener()

                // On ACTION_POINTER_DOWN the count already includes the new finger, so two fingers
                // give 2.
                if (ev.pointerCount >= 2) {
                    isMultiPointer = true
                    log("multiPointer begin")
                }

                moveDirection = 0
                downX = ev.rawX
                downY = ev.rawY
                hasMoved = false

                initPosition()

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                log("_UP")
                // Example with a short image (threshold 240): releasing 300 px above the down
                // point gives delta -300, so the page slides out upward; releasing 150 px away
                // springs it back. Returning true keeps the release from the pager.
                if (isVerticalDismissing()) {
                    log("_UP dire = 1")
                    val delta = ev.rawY - downY
                    if (abs(delta) > getSlideThreshold()) {
                        finishAnimation(delta < 0)
                    } else {
                        resetAnimation()
                    }

                    return true
                }

                // On ACTION_POINTER_UP the count still includes the lifting finger, so the flag is
                // only cleared by the last finger's ACTION_UP.
                if (ev.pointerCount <= 1) {
                    isMultiPointer = false
                    log("multiPointer end")
                }

            }
            MotionEvent.ACTION_MOVE -> {
                if (!isMultiPointer && ev.pointerCount <= 1) {
                    log("moving 1")

                    // For a long image that is not zoomed, events go to the image until it reports an
                    // overscroll. The first move after that re-anchors the down point, so the drag
                    // is measured from there.
                    if (isImageLong() && !isImageZoomed()) {
                        if (isOverScrolled) {

                            if (!isDownPosSaved) {
                                moveDirection = 0
                                downX = ev.rawX
                                downY = ev.rawY
                                isDownPosSaved = true
                            }

                        } else {
                            return super.dispatchTouchEvent(ev)
                        }
                    }

                    // The direction is chosen once per gesture. For example, dx 4 and dy 15 picks
                    // vertical, while dx 12 and dy 12 matches neither test and stays undecided.
                    if (!isSliding() && moveDirection == 0) {
                        log("moving 2")
                        val dx = abs(ev.rawX - downX)
                        val dy = abs(ev.rawY - downY)

                        if (dy > dx && dy > touchSlop) {
                            moveDirection = 1
                            // The mask view is bound as soon as the drag is judged vertical.
                            MaskViewUtils.bindMaskView(this@DetailImagePreViewActivity, true)
                            log("moving 3")
                        }

                        if (dy < dx && dx > touchSlop) {
                            moveDirection = 2
                            log("moving 4")
                        }

                    } else {

                        log("moving 5")
                        if (isVerticalDismissing()) {

                            log("moving 6")

                            // The offset is signed; negative means the finger is above the down
                            // point.
                            slide(ev.rawY - downY);
                            hasMoved = true
                            return true
                        }
                    }

                } else {
                    // 多个手指
                    log("MOVEing but multiPointer, return.")
                    return super.dispatchTouchEvent(ev)

                }

            }

        }

        // Horizontal drags (direction 2) fall through here, so the pager receives them unchanged.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 初始化页面位置
     * 保存图片描述文本位置
     */
    private fun initPosition() {
        log("initPosReal()")
        // The null check on the description layout keeps originalY at 0 when the layout has no
        // such view.
        if (isPosInitialized) {
            return
        }
        //保存图片描述文本位置
        if (findViewById<ImageDescLayout>(ResourceIds.ViewIds.mImagePreviewDescLayout) != null) {
            originalY = findViewById<ImageDescLayout>(ResourceIds.ViewIds.mImagePreviewDescLayout).y
        }
        log("initPosReal() end. descY:" + descY + "/seeOrgY:" + originalY)
    }

    /**
     * 恢复页面
     */
    protected fun resetAnimation() {
        log("resetAnimation()")
        isSlidingOut = false
        hasSlid = false
        // After the animator springs back, resetContent asks the presenter to reset the current
        // image, and only if the presenter already exists.
        slidingHelper?.springBack(0f)
        isPosInitialized = true
        resetContent()
    }

    /**
     * 滑动门槛
     */
    protected fun getSlideThreshold(): Int {
        // For a long image the threshold is three eighths of the screen height. For example, 1920
        // px gives 720. Otherwise it is 240 px.
        return if (isImageLong())
            (ScreenUtils.getScreenHeight() / 2.0f * 0.75).toInt()
        else
            maxSlideDistance
    }

    /**
     * 滑动大图页
     * @param offset 滑动的位移量
     */
    protected fun slide(offset: Float) {

        // Set before the layout check, so a slide attempted before layout still counts as slid.
        hasSlid = true

        log("slide(" + offset + ")")

        if (!isLayoutFinished) {
            log("@silde: layout no finished, return.")
            return
        }

        // Once set, this stays true for the gesture and is cleared only by resetAnimation or
        // finishAnimation.
        if (abs(offset) > getSlideThreshold()) {
            isSlidingOut = true
        }

        // The first argument is always 0f; only the vertical offset changes.
        slidingHelper?.updateProgress(0f, offset, isSlidingOut)

    }

    private fun resetContent() {
        if (mContentManagerDelegate.isInitialized()) {
            mContentManager.resetCurrentImageAtEdge()
        }
    }

    /**
     * toUp is true when the release point is above the down point. hasSlid is left set here.
     */
    private fun finishAnimation(toUp: Boolean) {
        log("quiteAnimation(" + toUp + ")")

        isSlidingOut = false

        slidingHelper?.slideOut(toUp)
    }

    /**
     * A null animator makes the last test false, so no vertical dismiss happens before the
     * first-draw block has run or while an animation is playing.
     */
    private fun isVerticalDismissing(): Boolean {
        return moveDirection == 1 && !isImageZoomed() && !isMultiPointer &&
                (slidingHelper?.isAnimating == false)
    }

    /**
     * Before the presenter exists, the current image counts as unzoomed and, below, as not long.
     */
    private fun isImageZoomed() = if (mContentManagerDelegate.isInitialized()) mContentManager.isCurrentImageScaled() else false

    private fun isImageLong() = if (mContentManagerDelegate.isInitialized()) mContentManager.isCurrentImageLong() else false


    private fun setupOverScrollListener() {

        if (mContentManagerDelegate.isInitialized()) {
            mContentManager.setOverScrollListener(object : TouchImageView.OverScrollListener {
                override fun onOverScroll() {
                    isOverScrolled = true
                    log("@setOverScrolledListener() rcv overScrolled.")
                }
            })
        }
    }

    override fun quitActivity() {
        super.quitActivity()
        mContentManager.hideSaveDialog()
    }

    /**
     * Guarded because onCreate can finish the activity before any presenter was created.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (mContentManagerDelegate.isInitialized()) {
            mContentManager.hideSaveDialog()
        }

    }

    /**
     * 手动刷新一下MaskView的透明度
     */
    override fun refreshMaskViewDragOffset() {
        if (mContentManagerDelegate.isInitialized()) {
            val yDiff = mContentManager.getImagesViewPager().y * 1.5f
            val scaleRatio = Math.min(1f, abs(yDiff / ScreenUtils.getScreenHeight()))
            setMaskViewDragOffset(scaleRatio)
            ThemeUtils.applyMaskAlpha(findViewById<DrawObservableFrameLayout>(ResourceIds.ViewIds.mImagePreviewRoot), 1f - scaleRatio, R.color.cu)
        }
    }

    private fun log(msg: String?) {
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The same pair of animations is used both when opening and when closing.
     */
    override fun setCreatePendingTransition() {
        overridePendingTransition(R.anim.t, R.anim.u)
    }

    override fun setFinishPendingTransition() {
        overridePendingTransition(R.anim.t, R.anim.u)
    }


    /**
     * 图集详情页Impl
     */

    override fun getFromPage(): String {
        return PageEnum.PAGE_DETAIL_IMAGE_PREVIEW.value
    }

    override fun getContext(): Context {
        return this
    }

    override fun getLifecycleProvider(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun getRootView(): ViewGroup {
        return findViewById<DrawObservableFrameLayout>(ResourceIds.ViewIds.mImagePreviewRoot)
    }

    override fun getDescLayout(): ImageDescLayout {
        return findViewById<ImageDescLayout>(ResourceIds.ViewIds.mImagePreviewDescLayout)
    }

    override fun isCurrentImageScaled(): Boolean {
        // This reports whether a slide happened since the last spring-back, not the zoom state.
        // resetAnimation clears it.
        return hasSlid;//返回图片是否滑动大图
    }


}
