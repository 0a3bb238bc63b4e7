/*
 * Converts a recorded audio file to MP3 on a background thread and reports the outcome through a
 * listener. setSourcePath fixes the output as out.mp3 beside the source and deletes any old copy.
 * startEncode resets the error fields and starts an EncodeThread. That thread notifies the start,
 * runs the encoder, flags failures in errorCode and errorMessage, closes the encoder, and then
 * notifies the end with the output path. setEncodeListener and both notify methods synchronize on
 * the instance, so a listener set from another thread is visible to the worker.
 */
package com.tencent.dreamreader.components.Record.EditRecord.effect;

import com.tencent.audio.lame.Mp3Encoder;
import com.tencent.audio.record.RecordConfig;
import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.report.boss.BossReporter;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;

import java.io.File;

public class AudioEncoder {
    private String sourcePath = "";
    private String outputPath = "";
    /**
     * "0" means success; the worker sets "1" on an exception or a too-small output.
     */
    private String errorCode = "0";
    private String errorMessage = "0";
    EncodeListener listener = null;
    EncodeThread encodeThread;

    private AudioEncoder() {
    }

    public AudioEncoder(String path) {
        setSourcePath(path);
    }

    public void setSourcePath(String path) {
        sourcePath = path;
        // The output name is fixed, so encoding two sources from one directory writes to the same
        // out.mp3.
        outputPath = new File(sourcePath).getParent() + "/out.mp3";
        File out_file = new File(outputPath);
        if (out_file.exists()) {
            out_file.delete();
        }
    }

    public void startEncode() {
        // The fields are reset so that an earlier run's failure is not reported for this run.
        errorCode = "0";
        errorMessage = "0";
        encodeThread = new EncodeThread();
        encodeThread.start();
    }

    private synchronized void notifyEncodeStart() {
        if (listener != null) {
            listener.onEncodeStart();
        }
    }

    private synchronized void notifyEncodeEnd() {
        LogUploader.logVerbose("AudioEncoderImpl", "onEncodeEnd mErrorCOde:" + errorCode + ", msg:" + errorMessage);
        if (listener != null) {
            listener.onEncodeEnd(outputPath, errorCode, errorMessage);
        }
    }

    public synchronized void setEncodeListener(EncodeListener listener) {
        this.listener = listener;
    }

    private class EncodeThread extends Thread {
        @Override
        public void run() {
            notifyEncodeStart();
            LogUploader.logVerbose("AudioEncoderImpl", "start encode");
            Mp3Encoder encoder = Mp3Encoder.getInstance();
            int sampleRate = RecordConfig.Companion.getDefaultSampleRate();
            encoder.init(sampleRate, 2, sampleRate, 64, 7);
            try {
                encoder.encodeFile(sourcePath, outputPath);

                File outputFile = new File(outputPath);

                // an output this small means the encoder produced no usable audio
                if (FileUtils.getFileSize(outputFile) < 550L) {
                    errorCode = "1";
                    BossReporter.Companion.report("encode_file_error");
                }
            } catch (Throwable e) {
                errorCode = "1";
                BossReporter.Companion.report("encode_error");

                // errorMessage is replaced only while it still holds the default "0".
                if ("0".equals(errorMessage)) {
                    errorMessage = e.getMessage();
                }
            }
            // This runs after both success and a caught failure, so the encoder is closed before
            // listeners hear the result.
            encoder.close();
            notifyEncodeEnd();

            if (DebugUtils.isDebug()) {
                TipsToast.getInstance().showTips("encode finish");
            }
        }
    }

    public interface EncodeListener {
        void onEncodeStart();

        void onEncodeEnd(String outputPath, String errorCode, String errorMessage);
    }
}
