/*
 * Buffers network log lines into a memory-mapped file and echoes them to logcat. log and
 * logThrowable hand each entry to one shared writer, which formats and writes it on a single
 * background thread, so open, write, flush and close run in submission order. Nothing is produced
 * until setFileLogging(true, path) has opened the writer; after that a line goes to the file when
 * file logging is on or its level is at least SwitchConfig.getMaxRetryCount(). flush marks the
 * buffer so that, once full, it is saved to a rotating backup file instead of losing its oldest
 * lines.
 */
package com.tencent.renews.network.util;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetLog {
  /**
   * Minimum level accepted by log; VERBOSE is the lowest Android level, so by default every call
   * passes isLoggable.
   */
  private static int level = Log.VERBOSE;
  private static boolean writeToFile;
  private static boolean ready;
  /**
   * The one writer instance; its type makes the output go to the mapped flush file rather than a
   * dated text file.
   */
  private static BaseLogWriter writer = new FlushLogWriter();

  public static void log(int level, String tag, String format, Object... args) {
    if (isLoggable(level)) {
      Date date = new Date();
      writer.writeLog(date, level, tag, format, args);
    }
  }

  public static void logThrowable(String tag, Throwable thr) {
    Date date = new Date();
    // Skips the level check and always uses WARN (5), which is at least the 4 from
    // SwitchConfig.getMaxRetryCount, so the trace reaches the file whenever the writer is open,
    // even with file logging off.
    writer.writeException(date, Log.WARN, tag, thr);
  }

  public static void setLevel(int level) {
    NetLog.level = level;
  }

  /**
   * Open and close run later on the writer's thread, while writeToFile changes at once on the
   * caller's thread.
   */
  public static void setFileLogging(boolean enable, String path) {
    if (enable) {
      writer.initAsync(path);
    } else {
      writer.closeIfOpened();
    }
    writeToFile = enable;
  }

  public static boolean isLoggable(int level) {
    // Android levels grow with severity, so INFO passes when the threshold is DEBUG, but DEBUG
    // fails when the threshold is INFO.
    return NetLog.level <= level;
  }

  public static boolean isReady() {
    return ready;
  }

  public static void flush() {
    if (writer != null) {
      writer.flush();
    }
  }

  private static class BaseLogWriter {
    /**
     * Set true just before the open task calls open, and back to false by a close or a failed
     * open; the compareAndSet calls stop a second open or close from acting twice.
     */
    private AtomicBoolean opened = new AtomicBoolean(false);
    private FileOutputStream stream;
    protected String currentPath;
    // One thread keeps open, write and close tasks in submission order.
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Used only in formatLine, which runs inside executor tasks, so this SimpleDateFormat is not
     * shared between threads.
     */
    private SimpleDateFormat timeFormat;

    private BaseLogWriter() {
      timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);
    }

    private void initAsync(String path) {
      // The current file is closed and the new one opened later, in order, on the executor.
      closeIfOpened();
      executor.submit(new Runnable() {
        @Override
        public void run() {
          if (opened.compareAndSet(false, true)) {
            open(path);
            currentPath = path;
          }
        }
      });
    }

    protected void markClosed() {
      opened.set(false);
    }

    protected void open(String path) {
      try {
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        String utcDate = dateFormat.format(new Date());
        // One file per day, named from the current date in yyyy.MM.dd form and appended to if it
        // already exists.
        File logFile = new File(path, "net_log_" + utcDate + ".txt");
        if (logFile.exists()) {
          this.stream = new FileOutputStream(logFile, true);
          return;
        } else {
          File file = logFile.getParentFile();
          if (file.mkdirs() || file.exists() && file.isDirectory()) {
            this.stream = new FileOutputStream(logFile, true);
            return;
          }
        }
      } catch (IOException e) {
        Log.d("logWriter", "create stream fail", e);
      }
      Log.d("logWriter", "logWriter can not init path " + path, null);
      // A failed open resets opened, so writeLog and writeException drop entries instead of
      // queuing them.
      markClosed();
    }

    private void writeLog(final Date date, final int level, final String tag,
                          final String format, final Object... args) {
      // Checked on the caller's thread, so entries logged right after setFileLogging(true, ...)
      // are dropped until the queued open task has run.
      if (opened.get()) {
        // Captured here because inside the task the current thread is the executor's.
        final long threadId = Thread.currentThread().getId();
        executor.submit(new Runnable() {
          @Override
          public void run() {
            try {
              // Formatting happens on the executor, so a bad format string only prints a stack
              // trace there and never reaches the caller.
              String msg = String.format(format, args);
              String line = formatLine(date, tag, msg, threadId);
              // SwitchConfig.getMaxRetryCount() returns 4, equal to Log.INFO, so INFO, WARN, ERROR
              // and ASSERT lines are stored even with file logging off; the logcat echo below runs
              // either way.
              if (writeToFile || level >= SwitchConfig.getMaxRetryCount()) {
                writeLine(line);
              }
              Log.d("LogWriter", line);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    }

    private void writeException(final Date date, final int level, final String tag, final Throwable thr) {
      if (opened.get()) {
        final long threadId = Thread.currentThread().getId();
        executor.submit(new Runnable() {
          @Override
          public void run() {
            try {
              StringWriter sw = new StringWriter();
              PrintWriter pw = new PrintWriter(sw);
              thr.printStackTrace(pw);
              String exception = sw.toString();
              String line = formatLine(date, tag, exception, threadId);
              if (writeToFile || level >= SwitchConfig.getMaxRetryCount()) {
                writeLine(line);
              }
              Log.d("LogWriter", line);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    }

    protected String formatLine(Date date, String tag, String exception, long threadId) {
      // Tab-separated time, caller thread id, tag and message, ending in a newline; newlines
      // inside the message are kept.
      return timeFormat.format(date) + "\t" + threadId + "\t" + tag + "\t" + exception + "\n";
    }

    protected void writeLine(String line) {
      try {
        FileOutputStream stream = this.stream;
        if (stream != null) {
          stream.write(line.getBytes());
        }
      } catch (IOException e) {
      }
    }

    private void closeIfOpened() {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          if (opened.compareAndSet(true, false)) {
            closeStream();
          }
        }
      });
    }

    protected void closeStream() {
      try {
        stream.close();
      } catch (Exception e) {
      } finally {
        // Cleared in finally so a later open starts from a null stream even if close threw.
        stream = null;
        currentPath = null;
      }
    }

    public void flush() {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          requestFlush();
        }
      });
    }

    /**
     * No-op here; FlushLogWriter overrides it to arm a backup for the next overflow.
     */
    public void requestFlush() {

    }
  }

  // 可以覆盖的logwriter
  private static class FlushLogWriter extends BaseLogWriter {
    /**
     * 1 MiB (1,048,576 bytes): the fixed size of the mapped region and so the most text kept in
     * net_log_flush.txt.
     */
    private static final int MAX_LOG_LEN = 1024 * 1024;
    private MappedByteBuffer buffer;
    /**
     * Offset of the first free byte, kept equal to buffer.position() between writes.
     */
    private int writePosition;
    private RandomAccessFile randomFile;
    private boolean flushRequested = false;

    @Override
    protected void open(String path) {
      try {
        File flushFile = new File(path, "net_log_flush.txt");
        if (!flushFile.exists()) {
          File file = flushFile.getParentFile();
          if (!file.mkdirs()) {
            if (!file.exists() || !file.isDirectory()) {
              markClosed();
              return;
            }
          }
        }
        randomFile = new RandomAccessFile(flushFile, "rw");
        // Mapping READ_WRITE past the end grows the file to MAX_LOG_LEN bytes, so the unwritten
        // tail reads as zeros.
        buffer = randomFile.getChannel()
                .map(FileChannel.MapMode.READ_WRITE, 0, MAX_LOG_LEN);
        buffer.position(0);
        // Resumes after text left by an earlier session instead of overwriting it.
        findWritePosition();
        buffer.position(writePosition);
      } catch (IOException e) {
        Log.d("logWriter", "create stream fail", e);
        markClosed();
      }
    }

    @Override
    protected void writeLine(String line) {
      if (buffer == null) {
        return;
      }
      byte[] lineBytes = line.getBytes();
      if (lineBytes.length > buffer.limit()) {
        return;
      }
      // Each pass either moves everything into a backup or frees about a fifth of the used bytes,
      // repeating until the line fits.
      while (buffer.remaining() < lineBytes.length) {
        if (flushRequested) {
          flushToBackup();
        } else {
          discardOldestBytes();
        }
      }
      writePosition += lineBytes.length;
      buffer.put(lineBytes);
    }

    private void flushToBackup() {
      RandomAccessFile newRandomFile = null;
      try {
        File backupFile = chooseBackupFile();
        newRandomFile = new RandomAccessFile(backupFile, "rw");
        // Sized to the bytes in use, which also shortens a reused oldest backup to the new
        // content.
        newRandomFile.setLength(writePosition);
        MappedByteBuffer newBuffer = newRandomFile.getChannel()
                .map(FileChannel.MapMode.READ_WRITE, 0, writePosition);
        newBuffer.clear();
        // Zeroing the source as it copies leaves the main buffer all zeros, the empty state
        // findWritePosition expects.
        for (int i = 0; i < writePosition; i++) {
          newBuffer.put(i, buffer.get(i));
          buffer.put(i, (byte) 0);
        }
        // 备份完毕
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (newRandomFile != null) {
          try {
            newRandomFile.close();
          } catch (IOException e) {
          }
        }
        // Runs even after a failed copy, so writing restarts at offset 0 and the flush request is
        // used up.
        flushRequested = false;
        buffer.clear();
        writePosition = 0;
      }

    }

    private File chooseBackupFile() {
      File backupFolder = new File(currentPath);
      File[] list = backupFolder.listFiles(new FileFilter() {
        @Override
        public boolean accept(File pathname) {
          return pathname.getName().startsWith("flush_backup");
        }
      });
      File toDeleteFile = null;
      int length = list == null ? 0 : list.length; // 开始轮换老的日志文件
      // Keeps at most three backups: with 2 existing the next is flush_backup3.txt; with 3 or more
      // the least recently modified one is returned and overwritten.
      if (length < 3) {
        return new File(backupFolder, "flush_backup" + (length + 1) + ".txt");
      } else {
        for (File file : list) {
          if (toDeleteFile == null || file.lastModified() < toDeleteFile.lastModified()) {
            toDeleteFile = file;
          }
        }
        return toDeleteFile;
      }
    }

    private void discardOldestBytes() {
      // Drops whole lines up to the first newline at or after one fifth of the used bytes.
      // Example: writePosition 1000, scan from 200, newline at 230 gives oldestStart 231; bytes
      // 231..999 move to 0..768, bytes 769..999 are zeroed, and writePosition becomes 769.
      int oldestStart = findLineEnd(writePosition / 5);
      int i = oldestStart;
      for (; i < writePosition; i++) {
        buffer.put(i - oldestStart, buffer.get(i));
      }
      // 清空移动后留在末尾的字节
      for (int j = oldestStart; j > 0; j--) {
        buffer.put(i - j, (byte) 0);
      }
      writePosition -= oldestStart;
      buffer.position(writePosition);
    }

    private int findLineEnd(int end) {
      for (; end < writePosition; end++) {
        if ('\n' == buffer.get(end)) {
          break;
        }
      }
      // Returns the index just past the newline, so the newline itself goes with the discarded
      // lines.
      return end + 1;
    }

    private void findWritePosition() {
      // 寻找写入位置
      int start = 0, end = buffer.limit();
      // Binary search for the boundary between text and the zero tail, which works because text
      // always runs contiguously from offset 0. Example: with bytes 0..99 written it narrows to
      // start 99, end 100 and returns 100; an all-zero buffer gives 0.
      int middlePos = (start + end) / 2;
      while (middlePos > start) {
        if (buffer.get(middlePos) == '\0') {
          end = middlePos;
          middlePos = (start + end) / 2;
        } else {
          start = middlePos;
          middlePos = (start + end) / 2;
        }
      }
      writePosition = buffer.get(start) == '\0' ? start : end;
    }

    @Override
    public void requestFlush() {
      // Only a flag: nothing is copied until a later writeLine runs out of space.
      flushRequested = true;
    }


    @Override
    protected void closeStream() {
      try {
        if (randomFile != null) {
          // Closing the file does not unmap the buffer; dropping the reference makes writeLine
          // return early until the next open.
          randomFile.close();
          randomFile = null;
          buffer = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

}
