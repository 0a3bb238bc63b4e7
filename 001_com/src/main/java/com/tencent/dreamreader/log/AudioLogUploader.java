/*
 * Keeps one shared uploader created under the name "audio"; its log formatting always yields an
 * empty string and its old-log cleanup does nothing.
 */
package com.tencent.dreamreader.log;

public class AudioLogUploader extends UploadLog {

    private static final AudioLogUploader instance = new AudioLogUploader();

    public static AudioLogUploader getInstance() {
        return instance;
    }

    @Override
    protected String formatLog(LogEntry logEntry) {
        return "";
    }

    @Override
    protected void deleteOldLogs() {
    }

    private AudioLogUploader() {
        super("audio");
    }
}
