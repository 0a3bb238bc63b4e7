/*
 * Buffers log entries in memory and appends them in batches to a per-process, per-day text file
 * under logDir. It also gathers log files, device info and a logcat dump for upload as a zip. Each
 * log method builds a LogEntry and hands it to addLog. addLog either queues the entry from a
 * background job and flushes once more than 10 entries wait or a 10-second quiet timer fires, or,
 * for immediate error logs, queues and flushes on the caller's thread. Within this class, logQueue
 * and the shared writer are touched only while holding the logQueue lock. Creating a new day file
 * triggers pruning of older files for the same process, and collectUploadFiles or
 * listExistingPaths feed zipLogs to build the upload archive.
 */
package com.tencent.dreamreader.log;

import com.tencent.base.AppContext;
import com.tencent.storage.FilePaths;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.modules.network.NetworkInitializer;
import com.tencent.dreamreader.modules.scheduler.TaskScheduler;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.utils.platform.PlatformInfo;
import com.tencent.news.utils.platform.PlatformUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 日志的记录
 */
public class LogUploader {

    /**
     * Folder name that updateLogDir appends to the storage path to form logDir.
     */
    private static String logDirName = "onlinelog";
    /**
     * Directory holding the daily log files and logcat dumps; set during class initialization and
     * recomputed by updateLogDir.
     */
    private static String logDir;
    private static final boolean enabled = false;

    private static Object lock = new Object();

    private static boolean debugMode = DebugUtils.isDebug();
    private static boolean enabledFlag;

    static {
        // Runs before the later static fields such as logQueue, flushTask and the ThreadLocal
        // formatters are assigned, so initConfig must not touch them. The fields it sets have no
        // initializers of their own, so its values survive.
        initConfig();
    }

    /**
     * Derives the tags written into every log line: a release build gets edition releaseEdition,
     * and platformTag has the form platformName_android_versionName.
     */
    private static void initConfig() {
        debugMode = DebugUtils.isDebug();
        versionCode = AppContext.getVersionCode();
        edition = debugMode ? "debugEdition" : "releaseEdition";
        platformTag = PlatformInfo.getPlatformName() + "_android_" + AppContext.getVersionName();
        updateLogDir();
    }

    /**
     * Recomputes logDir from the current storage path; the pruning job also calls it before it
     * runs.
     */
    public static void updateLogDir() {
        logDir = PlatformUtils.getStoragePath() + logDirName;
    }

    public static void logError(String tag, String msg) {
        logError(tag, msg, null);
    }
    
    public static void logError(String tag, String msg, Throwable throwable) {
        logError(tag, msg, throwable, false);
    }

    /**
     * A null msg becomes empty text. Both the debug and release branches build the same level E
     * entry stamped with the current time, thread id and process id. With immediate true the entry
     * is written synchronously on this thread; otherwise it is batched in the background.
     */
    public static void logError(String tag, String msg, Throwable throwable, boolean immediate) {
        if (msg == null) {
            msg = "";
        }
        if (debugMode) {
            if (immediate) {
                addLog(LogEntry.create(tag, msg, "E", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()), true);
            } else {
                addLog(LogEntry.create(tag, msg, "E", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
            }
        } else {
            if (immediate) {
                addLog(LogEntry.create(tag, msg, "E", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()), true);
            } else {
                addLog(LogEntry.create(tag, msg, "E", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
            }
        }
    }

    public static void logInfo(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        if (debugMode) {
            addLog(LogEntry.create(tag, msg, "I", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        } else {
            addLog(LogEntry.create(tag, msg, "I", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        }
    }

    public static void logInfo(String tag, String msg) {
        logInfo(tag, msg, null);
    }

    public static void logInfo2(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        if (debugMode) {
            addLog(LogEntry.create(tag, msg, "I", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        } else {
            addLog(LogEntry.create(tag, msg, "I", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        }
    }

    public static void logInfo2(String tag, String msg) {
        logInfo2(tag, msg, null);
    }

    public static void logDebug(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        if (debugMode) {
            addLog(LogEntry.create(tag, msg, "d", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        } else {
            addLog(LogEntry.create(tag, msg, "d", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        }
    }

    public static void logDebug(String tag, String msg) {
        logDebug(tag, msg, null);
    }

    /**
     * The level tag is lowercase v, and the entry is always batched.
     */
    public static void logVerbose(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        if (debugMode) {
            addLog(LogEntry.create(tag, msg, "v", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        } else {
            addLog(LogEntry.create(tag, msg, "v", System.currentTimeMillis(), throwable, Thread.currentThread().getId(), android.os.Process.myPid()));
        }
    }

    public static void logVerbose(String tag, String msg) {
        logVerbose(tag, msg, null);
    }

    /**
     * Builds the smaller upload set from the online log dir, the two asset entries and the
     * log-manager and network log paths, then adds a freshly written device info file. Paths that
     * don't exist are dropped, but entries starting with file:/asset/ are kept whether or not they
     * exist on disk.
     */
    public static List<File> collectUploadFiles() {
        String[] logPaths = new String[] { FilePaths.onlineLogDir, "file:/asset/git.ini", "file:/asset/dexes.ini", LogFileManager.getInstance().getLogPath(), NetworkInitializer.getNetLogPath() };

        List<File> logFiles = new ArrayList<File>();
        for (String pathName : logPaths) {
            File path = new File(pathName);
            if (path.exists() || (path.getPath().startsWith("file:/asset/"))) {
                logFiles.add(path);
            }
        }

        File deviceInfo = deviceInfoFile();
        if (deviceInfo != null) {
            logFiles.add(deviceInfo);
        }
        return logFiles;
    }

    /**
     * Full list of candidate log locations, including the app's databases directory, taken as the
     * parent of the path resolved for a placeholder database name, and its shared_prefs directory.
     */
    public static String[] getLogPaths() {
        return new String[] { FilePaths.newsLogDir, FilePaths.logDir, FilePaths.onlineLogDir, FilePaths.onlineLogAdDir, FilePaths.onlineLogVideoDir, Application.getInstance().getDatabasePath("dumy").getParentFile().toString(), Application.getInstance().getApplicationInfo().dataDir + "/shared_prefs", "file:/asset/git.ini", "file:/asset/dexes.ini", FilePaths.userActionTraceDir,
                FilePaths.tnPlayerLogDir, LogFileManager.getInstance().getLogPath(), NetworkInitializer.getNetLogPath() };
    }

    /**
     * Applies the same existence filter and device info step as collectUploadFiles to the wider
     * getLogPaths list.
     */
    public static List<File> listExistingPaths() {
        String[] logPaths = getLogPaths();
        List<File> logFiles = new ArrayList<File>();
        for (String pathName : logPaths) {
            File path = new File(pathName);
            if (path.exists() || path.getPath().startsWith("file:/asset/")) {
                logFiles.add(path);
            }
        }
        File deviceInfo = deviceInfoFile();
        if (deviceInfo != null) {
            logFiles.add(deviceInfo);
        }
        return logFiles;
    }

    /**
     * Returns null for null or empty input and for any throwable during zipping or renaming. Any
     * earlier archive at compressedLogFile is deleted first so the zip starts fresh. The result is
     * then renamed in the same directory to a name ending in the current time as yyyy-MM-dd
     * HH.mm.ss followed by .zip.
     */
    public static File zipLogs(List<File> uploadFiles) {
        if (uploadFiles == null || uploadFiles.size() == 0) {
            return null;
        }

        try {
            if (uploadFiles.size() > 0) {
                String zipFileName = FilePaths.compressedLogFile;
                File file = new File(zipFileName);
                if (file != null && file.exists()) {
                    file.delete();
                }
                File resultFile = FileUtils.zipFiles(uploadFiles.toArray(new File[uploadFiles.size()]), file, false);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
                File desFile = new File(resultFile.getParentFile().getAbsolutePath() + File.separator + "DreamReader-" + sdf.format(new Date()) + ".zip");
                resultFile.renameTo(desFile);
                return desFile;
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Writes the current device info string to device_info.txt under rootDir on every call and
     * returns that file. When the write reports failure it returns null, and the callers simply
     * skip it.
     */
    private static File deviceInfoFile() {
        String fileName = "device_info.txt";
        String filePath = FilePaths.rootDir + fileName;
        if (FileUtils.writeStringToFile(filePath, DeviceInfoUtils.getDeviceInfo(), false)) {
            return new File(filePath);
        }
        return null;
    }

    /**
     * Keeps the 10 newest process log files in debug builds and the 3 newest in release; the
     * deletion itself runs asynchronously.
     */
    public static void trimLogFiles() {
        if (DebugUtils.isDebug()) {
            deleteOldLogFiles(10, logDir);
        } else {
            deleteOldLogFiles(3, logDir);
        }
    }

    /**
     * Queues a background job, so it returns before anything is deleted. Only files whose names
     * contain the process name are counted, and nothing happens when there are limitCount or
     * fewer. Otherwise they are sorted by lastModified ascending and the first length minus
     * limitCount are removed; for example, 5 files with a limit of 3 lose the 2 oldest. Exceptions
     * per file and overall are swallowed.
     */
    public static void deleteOldLogFiles(final int limitCount, final String path) {
        Job job = new Job("UploadLog#deleteOldLogFile") {

            @Override
            public void run() {
                try {
                    updateLogDir();
                    File dir = new File(path);
                    if (dir != null && dir.exists() && !dir.isFile()) {
                        File[] childs = dir.listFiles(new LogFileFilter());
                        if (childs == null || childs.length <= limitCount) {
                            return;
                        }

                        // Oldest files first
                        Arrays.sort(childs, new Comparator() {
                            public boolean equals(Object obj) {
                                return true;
                            }

                            public int compare(Object obj, Object obj1) {
                                return compareFiles((File) obj, (File) obj1);
                            }

                            public int compareFiles(File firstFile, File secondFile) {
                                // The sign of the long difference is mapped to 1, -1 or 0 rather
                                // than being cast to int, which could overflow for far-apart
                                // timestamps.
                                long diff = firstFile.lastModified() - secondFile.lastModified();
                                if (diff > 0L) {
                                    return 1;
                                }
                                return diff != 0L ? -1 : 0;
                            }
                        });
                        int removeCount = childs.length - limitCount;
                        int len = childs.length;
                        for (int index = 0; index < len && removeCount > 0; ++index) {
                            --removeCount;
                            try {
                                File file = childs[index];
                                file.delete();
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        TaskExecutor.execute(job);

    }

    /**
     * Returns empty text for null; otherwise it returns the fully printed stack trace, including
     * any causes.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            StringWriter stringwriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringwriter));
            return stringwriter.toString();
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread takes its own yyyy.MM.dd instance from
     * the ThreadLocal; a fresh one is created if the slot is null.
     */
    public static SimpleDateFormat getDayFormat() {
        SimpleDateFormat container = dayFormatter.get();
        if (container == null) {
            return createDayFormat();
        }
        return container;
    }

    /**
     * Per-thread HH:mm:ss:SSS formatter, which renders a time such as 09:05:03:007; a fresh one is
     * created if the slot is null.
     */
    public static SimpleDateFormat getTimeFormat() {
        SimpleDateFormat container = timeFormatter.get();
        if (container == null) {
            return createTimeFormat();
        }
        return container;
    }

    /**
     * Accepts names containing the current process name. The name is placed into a regular
     * expression as is, so characters such as dots in it act as regex metacharacters.
     */
    public static class LogFileFilter implements FileFilter {
        public boolean accept(File file) {
            if (Pattern.matches(".*" + Application.getInstance().getProcessName() + ".*", file.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Holds the data of one log call until the next flush. create replaces a null tag, message or
     * level with empty text, while throwable may stay null.
     */
    private static class LogEntry {

        public static LogEntry create(String tag, String message, String level, long time, Throwable throwable, long threadId, int pid) {
            LogEntry logEntry = new LogEntry();
            logEntry.tag = (tag == null) ? "" : tag;
            logEntry.message = (message == null) ? "" : message;
            logEntry.level = (level == null) ? "" : level;
            logEntry.time = time;
            logEntry.throwable = throwable;
            logEntry.pid = pid;
            logEntry.threadId = threadId;
            return logEntry;
        }

        public String tag;
        public String message;
        public long time;
        public String level;
        public Throwable throwable;
        public int pid;
        public long threadId;
    }

    /**
     * The yyyy.MM.dd day pattern names the daily log and logcat files.
     */
    private static SimpleDateFormat createDayFormat() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    }

    private static SimpleDateFormat createTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss:SSS", Locale.US);
    }

    private static void addLog(LogEntry logEntry) {
        addLog(logEntry, false);
    }

    /**
     * The immediate path runs on the caller's thread, holds the queue lock and flushes straight
     * away, so the entry is on disk when the call returns unless writing fails. The other path
     * defers all work to a TaskExecutor job.
     */
    private static void addLog(final LogEntry logEntry, final boolean immediate) {

        traceLog("->addLog(), isSync:" + String.valueOf(immediate));

        if (immediate) {
            synchronized (logQueue) {
                logQueue.add(logEntry);
                flushPending();
            }
        } else {
            // The job cancels any pending timer before deciding. An 11th waiting entry flushes at
            // once; otherwise a new 10-second timer starts, so each new entry pushes the timed
            // flush back.
            TaskExecutor.submit(new Job("UploadLog_addLog") {
                @Override
                public void run() {
                    synchronized (logQueue) {
                        logQueue.add(logEntry);

                        if (pendingTask != null) {
                            TaskScheduler.getInstance().removeCallbacks(pendingTask);
                        }

                        if (logQueue.size() > 10) {
                            traceLog("queue size > 10");
                            flushPending();
                        } else {
                            pendingTask = TaskScheduler.getInstance().postDelayed(flushTask, 10 * 1000L /* 10 seconds */);
                        }
                    }
                }
            });
        }
    }

    /**
     * Handle of the currently scheduled delayed flush, used to cancel it; it is read and replaced
     * only under the logQueue lock.
     */
    private static String pendingTask;
    /**
     * Fired by TaskScheduler after the delay; it submits a TaskExecutor job so that the file write
     * runs as a job rather than inside the scheduler callback.
     */
    private static Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            TaskExecutor.submit(new Job("UploadLog_task") {
                @Override
                public void run() {
                    traceLog("timer task start run");
                    flushPending();
                }
            });
        }
    };

    /**
     * Does nothing when the queue is empty. A write failure throws a RuntimeException in debug
     * builds and is only printed in release builds; writeLogToFile empties the queue in either
     * case.
     */
    public static void flushPending() {
        try {
            synchronized (logQueue) {
                if (logQueue.size() == 0) {
                    return;
                }

                writeLogToFile();
            }
        } catch (Throwable th) {
            if (DebugUtils.isDebug())
                throw new RuntimeException("log to file error");
            else
                th.printStackTrace();
        }
    }

    /**
     * Set while dumpLogcat copies lines; volatile so that stopLogcat called from another thread
     * ends the copy loop.
     */
    private static volatile boolean logcatRunning;

    /**
     * Blocks the calling thread while it runs logcat -v time and copies up to maxLine lines into
     * logcat_ plus the day plus .txt in logDir, overwriting any earlier dump from the same day.
     * Returns at once if a dump is already running. Exceptions are printed, and the flag, the
     * streams and the process are released in finally.
     */
    public static void dumpLogcat(final int maxLine) {
        if (logcatRunning) {
            return;
        }

        logcatRunning = true;

        InputStreamReader logcatInputReader = null;
        BufferedReader logcatReader = null;
        FileOutputStream logcatFileOut = null;
        Process logcat = null;

        try {
            ArrayList<String> logcatArgv = new ArrayList<String>();

            logcatArgv.add("logcat");
            logcatArgv.add("-v");
            logcatArgv.add("time");

            String[] argv = logcatArgv.toArray(new String[logcatArgv.size()]);

            logcat = Runtime.getRuntime().exec(argv);
            logcatInputReader = new InputStreamReader(logcat.getInputStream());
            logcatReader = new BufferedReader(logcatInputReader);
            int readCount = 0;
            String line;

            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat dayFormat = getDayFormat();
            String nowDayStr = dayFormat.format(now);
            File logcatFile = FileUtils.createFile(logDir + File.separator + "logcat_" + nowDayStr + ".txt");
            logcatFileOut = new FileOutputStream(logcatFile, false);
            String lineseparator = System.getProperty("line.separator");
            System.out.println("**********************************logcat begin***********************************");
            // The loop stops when stopLogcat clears the flag, logcat's output ends, or maxLine
            // lines have been written. A cleared flag takes effect only once the blocking readLine
            // returns.
            while (logcatRunning && (line = logcatReader.readLine()) != null && readCount < maxLine) {
                // logcat's time format has no year, so prefix it
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-");
                String strDate = sdf.format(now);
                line = strDate + line;
                logcatFileOut.write(line.getBytes());
                logcatFileOut.write(lineseparator.getBytes());
                ++readCount;
            }
            System.out.println("**********************************logcat end***********************************");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            logcatRunning = false;
            try {
                if (logcatFileOut != null) {
                    logcatFileOut.close();
                }
                if (logcatReader != null) {
                    logcatReader.close();
                }
                if (logcat != null) {
                    logcat.destroy();
                }
            } catch (IOException e) {

            }
        }
    }

    public static void stopLogcat() {
        logcatRunning = false;
    }

    /**
     * Appends every queued entry to processName_yyyy.MM.dd.txt in logDir. When that day's file
     * does not exist yet, it creates the file and then prunes older ones. All entries in a batch
     * carry the same flush-time stamp, so a line looks like 10:15:02:331
     * []-[1234-5678]-[platformTag]-[E]-[releaseEdition]-[Net]timeout, followed by the stack trace
     * when present and a blank line. Errors are rethrown as RuntimeException after finally clears
     * the queue and closes the writer.
     */
    public static void writeLogToFile() {
        traceLog("->writeLogToFile()");
        StringBuilder sb = new StringBuilder(4 * 1024);
        try {
            Date now = new Date(System.currentTimeMillis());
            String nowday = getDayFormat().format(now);
            String logFilePath = logDir + File.separator + Application.getInstance().getProcessName() + "_" + nowday + ".txt";
            File file = new File(logFilePath);
            if (!file.exists()) {
                writer = null;
                File logFile = FileUtils.createFile(logFilePath);
                writer = new FileWriter(logFile);
                trimLogFiles();
            } else {
                writer = new FileWriter(file, true);
            }
            String nowtime = getTimeFormat().format(now);
            if (logQueue == null || logQueue.size() <= 0) {
                return;
            }
            for (LogEntry log : logQueue) {
                if (log == null) {
                    continue;
                }
                
                sb.append(nowtime).append(" [").append("]-[").append(log.pid).append("-").append(log.threadId).append("]-[").append(platformTag).append("]-[").append(log.level).append("]-[")
                        .append(edition).append("]-[").append(log.tag).append("]").append(log.message).append("\r\n");
                if (log.throwable != null) {
                    sb.append(stackTraceToString(log.throwable)).append("\r\n");
                }
                sb.append("\r\n");
            }
            writer.write(sb.toString());
            writer.flush();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // The queued entries are dropped whether or not the write succeeded, so a lasting
            // failure cannot grow the queue.
            logQueue.clear();
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private static void traceLog(String msg) {
        // Internal tracing is switched off.
    }

    /**
     * Per-thread formatters, created lazily on each thread's first get.
     */
    private static ThreadLocal<SimpleDateFormat> dayFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDayFormat();
        }
    };

    private static ThreadLocal<SimpleDateFormat> timeFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createTimeFormat();
        }
    };

    /**
     * Shared buffer of entries waiting to be written; it also serves as the lock for all batching
     * and writing.
     */
    private static final List<LogEntry> logQueue = new LinkedList<LogEntry>();
    private static int versionCode;
    private static String edition;
    private static String platformTag;
    /**
     * Reopened for each flush and closed at its end; it is valid only while a flush holds the
     * queue lock.
     */
    private static FileWriter writer;

    /**
     * Formats with Locale.CHINA and logs the result as level I. If formatting throws, for example
     * when the specifiers don't match args, an error entry with the raw format string and the
     * exception message is logged instead.
     */
    public static void logFormatted(String tag, String formatString, Object... args) {
        try {
            logInfo2(tag, String.format(Locale.CHINA, formatString, args));
        } catch (Exception e) {
            logError(tag, "输出日志时发生错误，" + formatString + ", msg:" + e.getMessage());
        }
    }

}
