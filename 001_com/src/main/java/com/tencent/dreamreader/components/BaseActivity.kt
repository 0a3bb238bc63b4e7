/*
 * Base activity that pushes each lifecycle callback into an Rx subject, so streams can be bound to
 * activity events, and turns on immersive status bar mode when created. It also times the span
 * from onResume to onPause and reports it when a subclass supplies an event. Registered destroy
 * callbacks are drained in onDestroy, and key events go to optional handlers. When this activity
 * is alone in the stack, it puts the splash page behind on start and returns to the main page on
 * quit.
 */
package com.tencent.dreamreader.components

import android.annotation.TargetApi
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.tencent.immersive.ImmersiveHelper
import com.tencent.b.a.permission.PermissionHelper
import com.tencent.dreamreader.common.Utils.ActivityUtils
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent
import com.tencent.dreamreader.components.FloatList.KeyHandler
import com.tencent.dreamreader.components.slidingout.SlidingBaseActivity
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.modules.image.LifeCycleCallback
import com.tencent.dreamreader.modules.image.LifeCycleRegistrar
import com.tencent.dreamreader.report.boss.PageNameHelper
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.LifecycleTransformer
import com.trello.rxlifecycle.RxLifecycle
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.android.RxLifecycleAndroid
import rx.Observable

public open class BaseActivity : SlidingBaseActivity(), ImmersiveHelper.ImmersiveConfigProvider, PageSource, LifeCycleRegistrar, LifecycleProvider<ActivityEvent> {

    private val tag = "BaseActivity"

    protected var isImmersiveEnableSuccess : Boolean = false //透明状态栏是否打开
    private var destroyed : Boolean = false
    /**
     * BehaviorSubject replays the latest event to late subscribers, so a stream bound after
     * onResume still sees RESUME as the current state; every event is emitted after the matching
     * super call.
     */
    private val mLifecycleSubject : rx.subjects.BehaviorSubject<ActivityEvent> = rx.subjects.BehaviorSubject.create()

    /** 记录状态栏字体色调*/
    /** 设置状态栏字体颜色是否为黑色，如果设置成白色，则页面很暗时显示正常
     * 如果设置成黑色，则适应场景较多。*/
    protected var mStatusBarFontBlack = true

    protected var mOnKeyUpListener: KeyHandler? = null
    protected var mOnKeyDownListener: KeyHandler? = null

    /** 只有先收到按下事件，才处理抬起事件*/
    protected var hasKeyDown = false

    public override fun getStatusBarColor(): Int {
        return 0
    }
    public override fun isImmersiveEnabled(): Boolean {
        return true
    }
    public override fun isSupportTitleBarImmersive(): Boolean {
        return true
    }

    /**
     * 退出时是否需要回到首页
     */
    protected fun needBackToMain(): Boolean {
        return false
    }

    /* -------------------- lifecycle -------------------- */

    override fun lifecycle(): Observable<ActivityEvent>{
        return mLifecycleSubject.asObservable()
    }

    /**
     * The bound stream completes when the subject next emits the given event.
     */
    public override fun <T : Any?> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event)
    }

    public override fun <T : Any?> bindToLifecycle(): LifecycleTransformer<T> {
        // RxLifecycleAndroid picks the end event from the latest one, e.g. subscribing while
        // RESUME is current ends the stream on PAUSE, and while START is current ends it on STOP.
        return RxLifecycleAndroid.bindActivity(mLifecycleSubject)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setEnableImmersiveMode(isImmersiveEnabled())
        mLifecycleSubject.onNext(ActivityEvent.CREATE)
        window.setFormat(PixelFormat.TRANSLUCENT)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the splash page is placed behind once the stack has shrunk to
        // this activity.
        checkSlidingMaskBehind()
        mLifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        // While resumed, mTimeLong holds the start time in milliseconds; onPause overwrites it
        // with whole seconds.
        mTimeLong = System.currentTimeMillis()
        mLifecycleSubject?.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        super.onPause()
        // Example: resumed at 10000 ms and paused at 12600 ms gives 2600 / 1000F = 2.6, rounded to
        // 3 seconds; the next onResume replaces it.
        mTimeLong = Math.round((System.currentTimeMillis() - mTimeLong) / 1000F).toLong()
        reportUseDuration()
        mLifecycleSubject?.onNext(ActivityEvent.PAUSE)
    }

    override fun onStop() {
        super.onStop()
        mLifecycleSubject?.onNext(ActivityEvent.STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before DESTROY is emitted, so subscribers reacting to DESTROY already see
        // hasDestroyed() return true.
        destroyed = true
        mLifecycleSubject?.onNext(ActivityEvent.DESTROY)
        // Callbacks run after DESTROY has reached Rx subscribers.
        processLifeCycleDestroy()
    }

    /* -------------------- 提供状态栏透明的方法 -------------------- */

    protected fun setEnableImmersiveMode(enabled: Boolean) {
        if (enabled) {
            // Records whether the helper succeeded; when enabled is false the earlier result is
            // kept.
            isImmersiveEnableSuccess = ImmersiveHelper.enableImmersiveMode(this);
        }
    }

    /**
     * 标记外层需要黑色状态栏时使用该方法，设置状态栏字体和图标为白色。
     */
    public fun setStatusBarFontWhite() {
        setStatusBarFontColor(false)
    }

    /**
     * 设置状态栏字体和图标为黑色。
     */
    public fun setStatusBarFontBlack() {
        setStatusBarFontColor(true)
    }

    private fun setStatusBarFontColor(black: Boolean) {
        // With immersive mode off the request is ignored and mStatusBarFontBlack keeps its old
        // value.
        if (!isImmersiveEnabled()) {
            return
        }
        mStatusBarFontBlack = black
        // Re-enabling immersive mode applies the new tone, which the helper reads back through
        // isStatusBarLightMode.
        setEnableImmersiveMode(true)
    }

    override fun isStatusBarLightMode(): Boolean {
        return mStatusBarFontBlack
    }


    /* -------------------- 生命周期回调 -------------------- */

    private val lifeCycleCallbacks = ArrayList<LifeCycleCallback>()

    private fun processLifeCycleDestroy(){
        // Each callback is removed before it is called, so each runs once in registration order
        // and the list ends empty; a callback registered during the loop is also run.
        while (lifeCycleCallbacks.size > 0) {
            lifeCycleCallbacks.removeAt(0)?.onLifeCycleEvent()
        }
    }

    override fun registerLifeCycleCallback(callback: LifeCycleCallback?) {
        callback?.let {
            // Null and already registered callbacks are ignored, so one callback never runs twice
            // on destroy.
            if ((lifeCycleCallbacks)?.contains(callback) != true) {
                lifeCycleCallbacks.add(callback)
            }
        }
    }

    /**
     * 申请权限的结果回调
     * @param requestCode   权限申请req
     * @param permissions   String[] 权限
     * @param grantResults int[] 结果
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /** 按键拦截：设置了监听时，按键事件交给监听处理*/
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (mOnKeyUpListener != null) {
            // A set handler alone decides the result; the back key handling and the hasKeyDown
            // check are skipped.
            return mOnKeyUpListener?.onKey(keyCode, event) ?: false
        } else {
            // A key up whose key down this activity never saw is not consumed and returns false.
            if (!hasKeyDown) {
                return false
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is acted on at release, through quitActivity, which may open the main page
                // first.
                quitActivity()
                return true
            }
            return super.onKeyUp(keyCode, event)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mOnKeyDownListener != null) {
            return mOnKeyDownListener?.onKey(keyCode, event) ?: false
        } else {
            // hasKeyDown is only ever set to true, so after the first key down every later key up
            // is handled.
            hasKeyDown = true
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 拦截keyUp消息
     * @param listener
     */
    public fun interceptKeyUpEvent(listener: KeyHandler) {
        mOnKeyUpListener = listener
    }

    public fun disInterceptKeyUpEvent() {
        mOnKeyUpListener = null
    }

    /**
     * 拦截KeyDown消息
     * @param listener
     */
    public fun interceptKeyDownEvent(listener: KeyHandler) {
        mOnKeyDownListener = listener
    }

    public fun disInterceptKeyDownEvent() {
        mOnKeyDownListener = null
    }

    /** 需要回到首页时，在底下放上启动页*/
    public fun checkSlidingMaskBehind(): Boolean {
        // needBackToMain returns false here, so the result rests on isOnlyMeInStack.
        if (needBackToMain() || isOnlyMeInStack()) {
            setSplashBehind()
            return true
        }
        return false
    }

    /**
     * 页面是否已经销毁
     */
    public fun hasDestroyed(): Boolean {
        return destroyed
    }


    /**
     * 判断当前Activity是否是栈中的最后一个
     */
    public fun isOnlyMeInStack(): Boolean {
        // With no activity at position 2 the result is true; when the count is exactly 2, it
        // follows whether the activity at position 2 is finishing, e.g. a finishing one there
        // gives true.
        var onlyMe = ActivityStack.getActivityAt(2) == null
        if (ActivityStack.getActivityCount() == 2) {
            ActivityStack.getActivityAt(2)?.let { onlyMe = it.isFinishing }
        }
        return onlyMe
    }

    /** 需要时先回到首页，再退出*/
    public override fun quitActivity() {
        if (needBackToMain() || isOnlyMeInStack()) {
            // The main page is opened before super.quitActivity ends this one, so the user does
            // not leave the app.
            ActivityUtils.goBackToMain(this)
        }
        super.quitActivity()
    }

    /**
     * 子类返回需要上报的停留时长事件
     * */
    open public fun getDurationEvent(): BossDurationEvent? {
        return null
    }

    /** 上报页面停留时长*/
    private fun reportUseDuration() {
        // The default getDurationEvent returns null, so nothing is reported unless a subclass
        // supplies an event.
        val event = getDurationEvent()
        if (event != null) {
            BossReporter.getInstance().reportDuration(event)
        }
    }

    /** onResume时记录开始时间，onPause时换算为停留秒数*/
    protected var mTimeLong: Long = 0

    override fun isFullScreenMode(): Boolean {
        return true
    }

    override fun getFromPage(): String {
        return PageNameHelper.getPageName(this)
    }

    /** setContentView后把PageSource绑定到内容视图上*/
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        bindPageStatus()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        bindPageStatus()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        bindPageStatus()
    }

    private fun bindPageStatus() {
        // Runs after each of the three setContentView overloads, so the content view is bound
        // whichever way the layout is set.
        PageSource.PageSourceHelper.bindPageSource(findViewById(android.R.id.content), this)
    }
}
