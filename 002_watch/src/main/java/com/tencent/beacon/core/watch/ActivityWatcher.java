/*
 * Checks through reflection whether the app has a visible activity, and starts an EventReporter
 * once it does. run reschedules itself on TaskScheduler. checkActivityVisible caches the
 * ActivityThread object and sets the shared AppState.activityVisible flag that run reads on its
 * next pass.
 */
package com.tencent.beacon.core.watch;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.tencent.beacon.core.event.EventReporter;
import com.tencent.beacon.core.state.AppState;
import com.tencent.beacon.core.util.ReflectUtil;
import com.tencent.dreamreader.modules.scheduler.TaskScheduler;

// Polls up to 10 times, 5 s apart, until an activity is visible, then starts the event reporter.
public final class ActivityWatcher implements Runnable {
  private Object activityThread;
  private boolean posted = false;
  private int runCount = 0;
  private final Context context;

  public ActivityWatcher(Context context) {
    this.context = context;
  }

  @Override
  public final void run() {
    // The first ten calls pass (runCount 0 to 9). On the call where runCount is 10, it becomes 11,
    // so a visibility found on the last check still starts the reporter.
    if (this.runCount++ < 10 || AppState.activityVisible && this.runCount == 11) {
      if (AppState.activityVisible) {
        (new EventReporter(this.context)).start();
        // Makes later calls fail both tests, so the reporter is never started twice.
        this.runCount = 11;
      } else {
        if (Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
          // On old SDKs the first lookup is run once on the main thread.
          if (this.activityThread == null && !this.posted) {
            (new Handler(this.context.getMainLooper())).post(new Runnable() {
              @Override
              public void run() {
                checkActivityVisible();
              }
            });
            // After this, lookups run on the scheduler thread, even while activityThread is still
            // null.
            this.posted = true;
          } else {
            this.checkActivityVisible();
          }
        } else {
          this.checkActivityVisible();
        }

        // Only runs while no activity is visible.
        TaskScheduler.getInstance().postDelayed(this, 5000L);
      }
    }

  }

  final void checkActivityVisible() {
    if (this.activityThread == null) {
      // Cached, so the reflective lookup repeats only while it returns null.
      this.activityThread = ReflectUtil.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread", new Class[0], new Object[0]);
    }

    if (this.activityThread != null && ReflectUtil.getIntField("android.app.ActivityThread", this.activityThread, "mNumVisibleActivities") > 0) {
      AppState.activityVisible = true;
    }

  }
}
