/*
 * Holds the push on/off switch in PUSH_SP_CONFIG, opened with MODE_MULTI_PROCESS so the file is
 * reloaded from disk when another process has changed it. A change is written and then handed to
 * PushSettings.sync on a background job.
 */
package com.tencent.dreamreader.SharePreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.system.Application;
import com.tencent.news.push.PushSettings;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;

/**
 * Push配置项
 */
public class PushPrefs {

    private static SharedPreferences getPrefs() {
        return Application.getInstance().getSharedPreferences("PUSH_SP_CONFIG", Context.MODE_MULTI_PROCESS);
    }

    public static boolean isPushSwitchOn() {
        return getPrefs().getBoolean("push_switch", true);
    }

    public static void setPushSwitch(final boolean isOn) {
        // An unchanged value returns here, so no write happens and PushSettings.sync is not
        // called.
        if (isPushSwitchOn() == isOn) {
            return;
        }
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("push_switch", isOn);
        editor.apply();
        // The job commits synchronously before PushSettings.sync runs, so the sync sees the new
        // value on disk.
        TaskExecutor.execute(new Job("UpdatePushSwitch") {
            @Override
            public void run() {
                editor.commit();
                PushSettings.sync();
            }
        });
    }

}
