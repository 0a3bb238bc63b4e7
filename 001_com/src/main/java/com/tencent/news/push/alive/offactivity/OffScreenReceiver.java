/*
 * Reacts to screen and phone-state broadcasts. Screen off schedules the hollow activity after 200
 * ms and AliveManager.keepAlive after 2000 ms. Screen on or unlock removes both pending tasks and
 * finishes the activity. Phone-state broadcasts keep a flag that makes screen off skip scheduling
 * while a call rings or is active. The handler and flag belong to one receiver instance, so
 * cancelling only removes tasks that the same instance posted.
 */
package com.tencent.news.push.alive.offactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.news.push.alive.AliveLog;
import com.tencent.news.push.alive.AliveManager;

public class OffScreenReceiver extends BroadcastReceiver {

    /**
     * new Handler() binds to the looper of the thread that constructs the receiver, and both tasks
     * run on that thread.
     */
    private final Handler handler = new Handler();

    private final Runnable showOffActivityTask = new Runnable() {
        @Override
        public void run() {
            HollowActivity.startHollowActivity();
        }
    };

    private final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            AliveManager.getInstance().keepAlive();
        }
    };

    /**
     * Set by RINGING or OFFHOOK and reset by IDLE. Any other state value leaves it unchanged.
     */
    private boolean isPhoning = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            AliveLog.logIntent(action);

            //当拨打或者接听电话的时候不应启动透明Activity
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                // If the intent has no extras, this throws a NullPointerException, which the outer
                // catch logs.
                String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                if (!TextUtils.isEmpty(state)) {
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        AliveLog.logMessage("KeepAlive", "Phone Ringing, user is phoning.", true);
                        isPhoning = true;
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        AliveLog.logMessage("KeepAlive", "Phone OffHook, user is phoning.", true);
                        isPhoning = true;
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        AliveLog.logMessage("KeepAlive", "Phone Idle, user completes using phone.", true);
                        isPhoning = false;
                    }
                }
            }

            //锁屏时延迟启动OffActivity，亮屏或解锁时取消
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                scheduleOffScreenActivity();
            } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                //亮屏或解锁后取消所有定时任务
                cancelOffScreenActivity();
            }
        } catch (Exception e) {
            AliveLog.logError(e);
        }
    }

    /**
     * Only removes runs that have not happened yet. An activity that is already shown is closed by
     * finishHollowActivity.
     */
    private void cancelOffScreenActivity() {
        if (!AliveManager.enabled) {
            return;
        }
        handler.removeCallbacks(showOffActivityTask);
        handler.removeCallbacks(keepAliveTask);
        HollowActivity.finishHollowActivity();
    }

    /**
     * postDelayed does not merge duplicates, so two screen-off broadcasts with no screen-on
     * between them queue each task twice.
     */
    private void scheduleOffScreenActivity() {
        if (!AliveManager.enabled) {
            return;
        }

        if (isPhoning) {
            AliveLog.logMessage("KeepAlive", "Screen Off, but user is phoning, skip showing off activity.", true);
            return;
        }

        //延迟启动透明Activity，并延迟执行保活任务
        handler.postDelayed(showOffActivityTask, 200L);
        // For example, if the screen goes off at time t, the activity starts at t+200 ms and
        // keepAlive runs at t+2000 ms.
        handler.postDelayed(keepAliveTask, 2000L);
    }
}
