/*
 * Mic button that opens the voice-recognition dialog once record permission is held. Its icon
 * switches between a static mic image and a Lottie eye-catch animation. RecogFlag events from
 * RxBus are observed on the main thread and drive applyIconState. The subscription is dropped on
 * detach and renewed on the next attach. The layout must be inflated before the first
 * applyIconState and subscription, because both look up child views.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.b.a.permission.PermissionHelper
import com.tencent.b.a.permission.PermissionPrompt
import com.tencent.b.a.permission.PermissionRequest
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.VoiceRecog.VoiceRecogReportHelper
import com.tencent.dreamreader.components.VoiceRecog.event.RecogFlag
import com.tencent.dreamreader.components.VoiceRecog.dialog.VoiceHelperDialog
import com.tencent.dreamreader.components.view.LottieView.VoiceHelperButtonLottieView
import com.tencent.news.event.bus.RxBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class VoiceHelperButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener{

    init {
        LayoutInflater.from(context).inflate(R.layout.ih, this, true)
        // Starts in the disabled state, which shows the mic icon without cancelling any animation.
        applyIconState(false)
        subscribeToVoiceEvents()

    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance for the life of the
         * process: only the first button ever attached reports the icon exposure.
         */
        private var guideShown = false
    }

    /**
     * Assigned during init through subscribeToVoiceEvents; onAttachedToWindow and
     * onDetachedFromWindow both rely on it already being set.
     */
    private lateinit var voiceSubscription: Subscription

    /**
     * Per-instance guard: without it, every playEyeCatch call would add one more listener, each
     * calling showMicIcon when the animation ends.
     */
    private var eyeCatchListenerAdded = false

    /**
     * Runs from init and again from onAttachedToWindow after a detach; each RecogFlag's enabled
     * value goes straight to applyIconState.
     */
    private fun subscribeToVoiceEvents() {
        setOnClickListener(this)
        voiceSubscription = RxBus.getDefault().toObservable(RecogFlag::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Action1<RecogFlag> { applyIconState(it.enabled) })
    }


    /**
     * Same end state as showMicIcon, but it also cancels a running eye-catch animation.
     */
    fun showMicAndStopEye(){
        if(findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).visibility!=View.VISIBLE){
            findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).visibility = View.VISIBLE
        }

        if(findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).visibility!=View.GONE){
            findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).visibility = View.GONE
        }
        findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).cancelAnimation()
        // Both mic methods set the same background drawable, so the enabled and disabled states
        // look the same once any animation has stopped.
        findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).background = context.resources.getDrawable(R.drawable.m4)
    }

    fun showMicIcon() {
        if(findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).visibility!=View.VISIBLE){
            findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).visibility = View.VISIBLE
        }

        if(findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).visibility!=View.GONE){
            findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).visibility = View.GONE
        }
        findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).background = context.resources.getDrawable(R.drawable.m4)
    }

    fun playEyeCatch() {
        // Swaps the static mic for the Lottie view; the onAnimationEnd listener added below swaps
        // it back.
        if(findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).visibility!=View.GONE){
            findViewById<View>(ResourceIds.ViewIds.voiceRecogImg).visibility = View.GONE
        }

        if(findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).visibility!=View.VISIBLE){
            findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).visibility = View.VISIBLE
        }

        findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).setRepeatCount(1)
        findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).playAnimation()
        if (!eyeCatchListenerAdded) {
        eyeCatchListenerAdded = true
        findViewById<VoiceHelperButtonLottieView>(ResourceIds.ViewIds.eyeCatchLottie).addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Returns to the mic icon once the eye-catch finishes.
                showMicIcon()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        }
    }

    private val permissionCallback = object : PermissionRequest.PermissionListener() {
        // onGranted is the only callback overridden: the helper calls it at once when record
        // permission is held, or once the user grants it; a refusal keeps the default tips.
        override fun onGranted(requestCode: Int) {
            startVoiceRecognition()
        }
    }

    private fun applyIconState(enabled: Boolean) {
        // A RecogFlag with enabled true stops any eye-catch; false only hides the Lottie view.
        if (enabled) {
            showMicAndStopEye()
        } else {
            showMicIcon()
        }
    }

    override fun onClick(v: View?) {
        // 已有录音权限时 onGranted 立即启动，否则在用户授权后启动
        PermissionHelper.requestPermission(context, PermissionPrompt.ROSE_RECORD_VOICE, permissionCallback)
    }

    private fun startVoiceRecognition(){
        // The dialog is shown before the recognition report is sent, with true passed to
        // reportIconOrWake.
        VoiceHelperDialog.show(context)
        VoiceRecogReportHelper.getInstance().reportIconOrWake(true)
    }

    override fun onAttachedToWindow() {
        // On the first attach, the subscription made in init is still active, so a new one is
        // created only after a detach has unsubscribed it.
        if (voiceSubscription.isUnsubscribed) {
            subscribeToVoiceEvents()
        }
        // 图标曝光只上报一次
        if(!guideShown) {
            VoiceRecogReportHelper.getInstance().reportIconExposure()
            guideShown = true
        }
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        // Stops RecogFlag events from reaching the view while it is detached; onAttachedToWindow
        // subscribes again.
        voiceSubscription.unsubscribe()
        super.onDetachedFromWindow()
    }
}
