/*
 * Buffers log entries in an in-memory queue and appends them to a per-day text file under logDir,
 * named appName_yyyy.MM.dd.txt. logError and logDebug build a LogEntry and hand it to addLog. A
 * synchronous call writes at once under the queue lock. Otherwise a posted job enqueues the entry
 * and either flushes once more than 10 entries are queued or reschedules a 10-second delayed flush
 * through flushRunnable. Each write opens a FileWriter, formats every queued entry, clears the
 * queue and closes the writer, and creating a new day's file starts background deletion of older
 * log files. logQueue is the shared state, and every access shown synchronizes on it.
 */
package com.tencent.dreamreader.log;

import android.os.Process;

import com.tencent.dreamreader.modules.scheduler.TaskScheduler;
import com.tencent.dreamreader.system.Application;
import com.tencent.base.AppContext;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils;
import com.tencent.news.utils.platform.PlatformInfo;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UploadLog {
    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance through
     * initialValue.
     */
    private static ThreadLocal<SimpleDateFormat> dayFormatHolder = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return createFormat();
        }

        public SimpleDateFormat createFormat() {
            return UploadLog.createDayFormat();
        }
    };
    private static ThreadLocal<SimpleDateFormat> timeFormatHolder = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return createFormat();
        }

        public SimpleDateFormat createFormat() {
            return UploadLog.createTimeFormat();
        }
    };
    // Always false; the debug check is still evaluated.
    private final boolean debugMode = DebugUtils.isDebug() && false;
    private String edition;
    /**
     * Opened anew and closed within each writeLogToFile call; it is not kept open between writes.
     */
    private FileWriter writer = null;
    private Runnable flushRunnable;
    /**
     * Token returned by postDelayed, kept so a pending delayed flush can be cancelled before a new
     * one is scheduled.
     */
    private String flushTask;
    private int versionCode;
    private boolean isDebug = false;
    private final List<LogEntry> logQueue = new LinkedList();
    private String logDir;
    private String platformTag;

    public static class LogFileFilter implements FileFilter {
        /**
         * Accepts any file whose name contains the app name, which covers the daily files built in
         * writeLogToFile.
         */
        public boolean accept(File file) {
            return Pattern.matches(".*" + Application.getInstance().getAppName() + ".*", file.getName());
        }
    }

    protected static class LogEntry {
        public String level;
        public String message;
        public int processId;
        public String tag;
        public Throwable throwable;
        public long threadId;
        public long timeMillis;

        /**
         * Null or empty tag, message and level become "", so the formatted line never shows
         * "null"; throwable may stay null.
         */
        public static LogEntry create(String tag, String message, String level, long timeMillis, Throwable throwable, long threadId, int processId) {
            LogEntry entry = new LogEntry();
            String value = (tag == null || tag.length() <= 0) ? "" : tag;
            entry.tag = value;
            value = (message == null || message.length() <= 0) ? "" : message;
            entry.message = value;
            value = (level == null || level.length() <= 0) ? "" : level;
            entry.level = value;
            entry.timeMillis = timeMillis;
            entry.throwable = throwable;
            entry.processId = processId;
            entry.threadId = threadId;
            return entry;
        }
    }

    /**
     * logDir gets the platform prefix prepended here, and writeLogToFile adds the separator and
     * file name.
     */
    protected UploadLog(String logDir) {
        boolean debug;
        if (DebugUtils.isDebug()) {
            debug = true;
        } else {
            debug = false;
        }
        this.isDebug = debug;
        this.versionCode = AppContext.getCachedVersionCode();
        String editionName;
        if (this.isDebug) {
            editionName = "debugEdition";
        } else {
            editionName = "releaseEdition";
        }
        this.edition = editionName;
        this.platformTag = PlatformInfo.getPlatformName() + "_android_" + AppContext.getCachedVersionName();
        this.logDir = PlatformUtils.getPlatformPrefix() + logDir;
        // Fires on the TaskScheduler and hops to a TaskExecutor job, which does the actual flush.
        this.flushRunnable = new Runnable() {
            public void run() {
                TaskExecutor.post(new Job("UploadLog_task") {
                    public void run() {
                        UploadLog.traceLog("timer task start run");
                        UploadLog.this.flushLogs();
                    }
                });
            }
        };
    }

    public String getLogDir() {
        return this.logDir;
    }

    public void logError(String tag, String msg) {
        logError(tag, msg, null, false);
    }

    /**
     * printConsole is passed to addLog as its sync flag, so true writes this entry and everything
     * already queued to the file on the calling thread.
     */
    public void logError(String tag, String msg, Throwable tr, boolean printConsole) {
        if (msg == null) {
            msg = "";
        }
        addLog(LogEntry.create(tag, msg, "E", System.currentTimeMillis(), tr, Thread.currentThread().getId(), Process.myPid()), printConsole);
    }

    public void logDebug(String tag, String msg) {
        logDebug(tag, msg, null, false);
    }

    public void logDebug(String tag, String msg, Throwable tr, boolean printConsole) {
        if (msg == null) {
            msg = "";
        }
        addLog(LogEntry.create(tag, msg, "D", System.currentTimeMillis(), tr, Thread.currentThread().getId(), Process.myPid()), printConsole);
    }

    protected void deleteOldLogs() {
        // Debug builds keep the 10 newest matching files, release builds keep 3.
        if (DebugUtils.isDebug()) {
            deleteOldLogFile(10, this.logDir);
        } else {
            deleteOldLogFile(3, this.logDir);
        }
    }

    /**
     * Runs asynchronously and silently does nothing if the directory is missing, is a plain file
     * or holds no more than remainCount matches. For example, with 5 matching files and
     * remainCount 3, the files are sorted oldest first, removeSize is 2, and only the two oldest
     * are deleted.
     */
    public static void deleteOldLogFile(final int remainCount, final String needDeleteDirString) {
        TaskExecutor.execute(new Job("UploadLog#deleteOldLogFile") {
            public void run() {
                try {
                    File needDeleteDir = new File(needDeleteDirString);
                    if (needDeleteDir.exists() && !needDeleteDir.isFile()) {
                        File[] files = needDeleteDir.listFiles(new LogFileFilter());
                        if (files != null && files.length > remainCount) {
                            Arrays.sort(files, new Comparator<File>() {
                                public int compare(File file1, File file2) {
                                    return compareByModified(file1, file2);
                                }

                                public int compareByModified(File file1, File file2) {
                                    // The long difference is mapped to -1, 0 or 1 instead of being
                                    // cast to int, so large time gaps cannot flip the sign.
                                    long cha = file1.lastModified() - file2.lastModified();
                                    if (cha > 0) {
                                        return 1;
                                    }
                                    return cha == 0 ? 0 : -1;
                                }

                                public boolean equals(Object obj) {
                                    return true;
                                }
                            });
                            int removeSize = files.length - remainCount;
                            for (File file : files) {
                                // Once enough old files are removed, the job ends and leaves the
                                // newest remainCount files.
                                if (removeSize <= 0) {
                                    return;
                                }
                                removeSize--;
                                try {
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                            return;
                        }
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    public static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static SimpleDateFormat getDayFormat() {
        SimpleDateFormat fmt = dayFormatHolder.get();
        // Falls back to a fresh, unshared format if the thread-local slot yields null.
        return fmt == null ? createDayFormat() : fmt;
    }

    public static SimpleDateFormat getTimeFormat() {
        SimpleDateFormat fmt = timeFormatHolder.get();
        return fmt == null ? createTimeFormat() : fmt;
    }

    private static SimpleDateFormat createDayFormat() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    }

    private static SimpleDateFormat createTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss:SSS", Locale.US);
    }

    /**
     * With sync true the write happens on the caller's thread while holding the lock. With sync
     * false the enqueue and any write run later on a posted job, so entries from several calls can
     * be written together.
     */
    private void addLog(final LogEntry entry, boolean sync) {
        traceLog("->addLog(), isSync:" + sync);
        if (sync) {
            synchronized (this.logQueue) {
                this.logQueue.add(entry);
                writeLogToFile();
            }
            return;
        }
        TaskExecutor.post(new Job("UploadLog_addLog") {
            public void run() {
                int size;
                synchronized (UploadLog.this.logQueue) {
                    UploadLog.this.logQueue.add(entry);
                    // Cancelling before rescheduling makes the timer restart with each new entry.
                    // An entry arriving every few seconds keeps delaying the write until 10
                    // seconds pass with no entry or the queue passes 10 entries.
                    if (UploadLog.this.flushTask != null) {
                        TaskScheduler.getInstance().removeCallbacks(UploadLog.this.flushTask);
                    }
                    size = UploadLog.this.logQueue.size();
                    // The check is strictly greater, so the 11th queued entry triggers an
                    // immediate write.
                    if (size > 10) {
                        UploadLog.traceLog("queue size > 10");
                        UploadLog.this.flushLogs();
                    } else {
                        UploadLog.this.flushTask = TaskScheduler.getInstance().postDelayed(UploadLog.this.flushRunnable, 10000);
                    }
                }
            }
        });
    }

    private void flushLogs() {
        try {
            synchronized (this.logQueue) {
                // An empty queue is skipped, so a timer firing after a size-triggered write
                // creates no file.
                if (!CollectionUtils.isEmpty(this.logQueue)) {
                    writeLogToFile();
                }
            }
        } catch (Throwable th) {
            if (DebugUtils.isDebug()) {
                // writeLogToFile already swallows Exceptions, so this branch sees only other
                // Throwables; debug builds turn them into a RuntimeException, release builds just
                // print the trace.
                throw new RuntimeException("log to file error");
            }
            th.printStackTrace();
        }
    }

    protected String formatLog(LogEntry entry) {
        // Produces the fields process id, thread id, platformTag, level and edition, each in
        // brackets, with a space before and after.
        return Md5Utils.format(" [%d]-[%d]-[%s]-[%s]-[%s] ", Integer.valueOf(entry.processId), Long.valueOf(entry.threadId), this.platformTag, entry.level, this.edition);
    }

    private void writeLogToFile() {
        traceLog("->writeLogToFile()");
        StringBuilder sb = new StringBuilder(4096);
        try {
            Date date = new Date(System.currentTimeMillis());
            String dayString = getDayFormat().format(date);
            String filePath = this.logDir + File.separator + Application.getInstance().getAppName() + '_' + dayString + ".txt";
            File file = new File(filePath);
            if (file.exists()) {
                this.writer = new FileWriter(file, true);
            } else {
                this.writer = null;
                // A missing file means a new day (or a first write), so old-file cleanup runs
                // here; it is asynchronous, and its count includes the file just created.
                this.writer = new FileWriter(FileUtils.createFile(filePath));
                deleteOldLogs();
            }
            if (this.logQueue.size() > 0) {
                for (LogEntry line : this.logQueue) {
                    if (line != null) {
                        // Each entry becomes time, formatLog prefix, [tag], message and CRLF,
                        // followed by its stack trace and another CRLF when a throwable is
                        // present.
                        sb.append(getTimeFormat().format(new Date(line.timeMillis)));
                        sb.append(formatLog(line));
                        sb.append("[").append(line.tag);
                        sb.append("]").append(line.message).append("\r\n");
                        if (line.throwable != null) {
                            sb.append(getStackTrace(line.throwable)).append("\r\n");
                        }
                    }
                }
            }
            // The whole batch is written in one call, so the file receives all queued entries
            // together.
            this.writer.write(sb.toString());
            this.writer.flush();
            // The queue is cleared after a successful write. If writing throws, the queued entries
            // are dropped in the catch below so a lasting failure cannot grow the queue.
            this.logQueue.clear();
            // The writer is flushed again and closed after the queue is cleared, so a failure here
            // is only printed and does not restore entries.
            try {
                if (this.writer != null) {
                    this.writer.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.writer != null) {
                    this.writer.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            // An Exception is swallowed here after the queued entries are dropped and the writer
            // is closed. Only non-Exception Throwables are rethrown below.
            this.logQueue.clear();
            try {
                if (this.writer != null) {
                    this.writer.flush();
                }
            } catch (Exception flushException) {
                flushException.printStackTrace();
            }
            try {
                if (this.writer != null) {
                    this.writer.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (this.writer != null) {
                    this.writer.flush();
                }
            } catch (Exception flushException) {
                flushException.printStackTrace();
            }
            try {
                if (this.writer != null) {
                    this.writer.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            // Rethrown only after the writer is flushed and closed; in this branch the queue is
            // not cleared.
            throw th;
        }
    }

    /**
     * The body is empty, so every trace message in this class is discarded.
     */
    private static void traceLog(String msg) {
    }
}
