/*
 * Hooks into Bugly's crash handling to keep a local record of native crashes and ANRs. When Bugly
 * starts handling a crash, onCrashHandleStart hands the type and stack to a background job. That
 * job builds a text block of device details, the activity stack, memory figures and the stack,
 * signs it with an MD5 digest and passes it to LogUploader. Debug builds also write the block to a
 * timestamped file in the log folder.
 */
package com.tencent.dreamreader.report.bugly;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.storage.FilePaths;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.CrashHandler;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.file.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CrashLogCallback extends CrashReport.CrashHandleCallback {
    /**
     * Created on first use by getDateFormat and then reused for every file name.
     */
    private SimpleDateFormat dateFormat;

    private SimpleDateFormat getDateFormat() {
        if (this.dateFormat == null) {
            this.dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        }
        return this.dateFormat;
    }

    /**
     * Saving runs on a TaskExecutor thread, so this callback returns straight away. Returning null
     * adds no extra key/value data to the report.
     */
    @Override
    public Map<String, String> onCrashHandleStart(final int crashType, String errorType, String errorMessage, final String errorStack) {
        TaskExecutor.execute(new Job("BuglyCallBack#onCrashHandleStart") {
            @Override
            public void run() {
                CrashLogCallback.this.saveCrashLog(crashType, errorStack);
            }
        });
        return null;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
        return null;
    }

    private void saveCrashLog(int crashType, String errorStack) {
        String typeName = "" + crashType;
        if (crashType == 0) {
            typeName = "JAVA_CRASH";
        } else if (crashType == 2) {
            typeName = "NATIVE_CRASH";
        } else if (crashType == 4) {
            typeName = "ANR";
        }
        // Only native crashes and ANRs are written to the local log
        if (crashType == 2 || crashType == 4) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("------------------------------------------------------------------------\n");
            stringBuffer.append(CrashHandler.getInstance().buildDeviceInfo());
            stringBuffer.append(ThemeManager.getInstance().dumpActivityStack());
            stringBuffer.append("Available memory:" + CrashHandler.getAvailableMemory() + "Byte");
            stringBuffer.append("\n");
            stringBuffer.append("Total memory:" + CrashHandler.getTotalMemory() + "Byte");
            stringBuffer.append("\n");
            stringBuffer.append(errorStack);
            stringBuffer.append("\n");
            stringBuffer.append("------------------------------------------------------------------------\n");
            // The digest covers a fixed prefix plus every line appended so far, so the signature
            // line itself is excluded.
            stringBuffer.append("signature:" + Md5Utils.md5("Welcome to Sample Portal" + stringBuffer.toString()));
            // The log folder is created before logging so the debug file write below has a
            // directory to go into.
            File file = new File(FilePaths.logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            LogUploader.logError("BuglyCallBack", stringBuffer.toString(), null, true);
            if (DebugUtils.isDebug()) {
                // For an ANR the name is "log", then the current time as yyyy_MM_dd_HH_mm_ss, then
                // "_ANR.txt".
                String fileName = "log" + getDateFormat().format(new Date()) + "_" + typeName + ".txt";
                FileUtils.writeFile(FilePaths.logDir + fileName, stringBuffer.toString(), false);
            }
        }
    }
}
