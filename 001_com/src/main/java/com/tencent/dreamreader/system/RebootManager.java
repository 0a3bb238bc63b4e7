/*
 * Performs or defers a process restart: requestReboot records the reason and, in the main process,
 * calls killSelf at once when the Application is ready or otherwise sets rebootPending for a later
 * rebootIfNeeded. In the push process it calls killSelf directly.
 */
package com.tencent.dreamreader.system;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack;

import java.util.HashSet;

/**
 * 重启进程逻辑封装<br/>
 *
 */
public class RebootManager {

    /**
     * Cleared before killSelf so rebootIfNeeded acts only once per pending request.
     */
    private static boolean rebootPending = false;
    /**
     * Reasons accumulate across requests with duplicates collapsed, nothing removes them, and they
     * only appear in log text.
     */
    private static HashSet<Integer> rebootReasons = new HashSet<Integer>();

    /**
     * 如果有待执行的重启, 则执行重启
     */
    public static void rebootIfNeeded() {
        LogUploader.logDebug("reboot", "reBootIfNeed isPendingReBoot:" + rebootPending);
        if (!rebootPending) {
            return;
        }
        rebootPending = false;
        killSelf();
    }

    private static void killSelf() {
        // Exits only when no activity is open; otherwise it calls onPluginsReady on the
        // Application instead.
        if (ActivityStack.getActivityCount() == 0) {
            LogUploader.logDebug("reboot", "kill myself process:"
                    + Application.getInstance().getProcessName() + " because of "
                    + rebootReasons);
            System.exit(0);
        } else {
            LogUploader.logDebug("reboot", "kill myself process:"
                    + Application.getInstance().getProcessName() + " because of "
                    + rebootReasons + "1 minute later");
            Application.getInstance().onPluginsReady();

        }
    }

    /**
     * 请求重启: 主进程已就绪或在Push进程中时立即杀死自身进程,<br/>
     * 主进程未就绪时延后执行
     */
    public static void requestReboot(int reason) {

        rebootReasons.add(reason);
        // A process that is neither main nor push only records the reason.
        if (Application.getInstance().isMainPackage()) {
            if (Application.getInstance().isReady) {
                killSelf();
            } else {
                rebootPending = true;
            }
        } else if (Application.getInstance().isPushProcess()) {
            killSelf();
        }
    }

}
