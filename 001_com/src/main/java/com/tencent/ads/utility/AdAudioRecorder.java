/*
 * Records microphone audio with MediaRecorder in two steps, prepare and start, and can report the
 * peak amplitude on a timer. startRecord with directlyStart false only builds and prepares the
 * recorder; a later call with true starts it; the one-argument form does both with default
 * settings. stopRecord stops and releases the recorder and its timer, returning the object to its
 * initial state so recording can begin again. The recorder and its flags are guarded by the
 * object's lock, which the timer task also takes.
 */
package com.tencent.ads.utility;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.util.Timer;
import java.util.TimerTask;

public class AdAudioRecorder {

    private MediaRecorder recorder = null;
    private boolean recording = false;
    private boolean prepared = false;
    /**
     * Probe interval in milliseconds, copied from RecordParam.freq when the recorder is prepared,
     * so a later start-only call still uses the interval given at prepare time.
     */
    private int volumeInterval = 100;

    private Timer volumeTimer;

    public interface AudioVolumeObserver {
        void audioVolumeUpdate(int volume);
    }

    /**
     * A non-static inner class, so code outside needs an AdAudioRecorder instance to create one,
     * as the one-argument startRecord does implicitly.
     */
    public class RecordParam {

        /* the file path that voice output */
        public String recordPath;

        /* the file descriptor that voice output */
        public FileDescriptor outputFile;

        /* Sampling rate; values <= 0 keep the recorder's default */
        public int samples = -1;
        /* audio format:MediaRecorder.OutputFormat.XXX */
        public int format = MediaRecorder.OutputFormat.AAC_ADTS;
        /* audio encoder:MediaRecorder.AudioEncoder.XXX */
        public int encoer = MediaRecorder.AudioEncoder.AAC;
        /* Audio gain probe frequency, in milliseconds */
        public int freq = 150;
    }

    public void startRecord(String recordPath, AudioVolumeObserver voiceObserver) throws Exception {
        RecordParam recordParam = new RecordParam();
        recordParam.recordPath = recordPath;
        startRecord(recordParam, voiceObserver, true);
    }

    public synchronized void startRecord(RecordParam recordParam, AudioVolumeObserver voiceObserver, boolean directlyStart) throws Exception {
        SLog.d(getClass().getName(), "start record:directlyStart[" + directlyStart + "]isPrepared[" + prepared + "]");
        if (recording) {
            throw new Exception("recorder is already started");
        }

        // Once the recorder is built, a start call is allowed only if it was prepared, and a
        // second prepare-only call is rejected.
        if (directlyStart && recorder != null && !prepared) {
            throw new Exception("recorder is not prepared");
        }

        if (!directlyStart && prepared) {
            throw new Exception("recorder is already prepared");
        }

        // The recorder is built only when absent; on a start call after a prepare, recordParam is
        // not read at all.
        if (recorder == null) {
            if (recordParam == null || (recordParam.outputFile == null && TextUtils.isEmpty(recordParam.recordPath))) {
                // No output target given
                throw new Exception("record param is null");
            }

            SLog.d(getClass().getName(), "start record:1");

            recorder = new MediaRecorder();
            try {
                //Set the recording of the source
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(recordParam.format);
                recorder.setAudioEncoder(recordParam.encoer);

                //Set the recording of sampling rate
                if (recordParam.samples > 0) {
                    recorder.setAudioSamplingRate(recordParam.samples);
                }

                // A file descriptor takes precedence over the path when both are set.
                if (recordParam.outputFile != null) {
                    recorder.setOutputFile(recordParam.outputFile);
                } else {
                    recorder.setOutputFile(recordParam.recordPath);
                }

                volumeInterval = recordParam.freq;

                SLog.d(getClass().getName(), "start record:2");
                recorder.prepare();
                SLog.d(getClass().getName(), "start record:3");
                prepared = true;
            } catch (Exception e) {
                // Any failure while configuring or preparing releases the half-built recorder and
                // clears the field, so the next call starts from scratch.
                recorder.release();
                recorder = null;
                throw e;
            }
        }

        // A prepare-only call ends here with prepared true and recording false.
        if (directlyStart) {
            recorder.start();
            SLog.d(getClass().getName(), "start record:4");

            recording = true;
            if (voiceObserver != null) {
                startVolumeObserver(voiceObserver, volumeInterval);
            }
        }
        SLog.d(getClass().getName(), "start record done");
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isRecording() {
        return recording;
    }

    public synchronized void stopRecord() {
        // Cleared first, so a running volume task that takes the lock afterward sees it and
        // reports nothing.
        recording = false;
        stoptVolumeObserver();
        if (recorder != null) {
            try {
                // stop can throw, e.g. when the recorder was only prepared and never started.
                // reset and release run regardless, and the state is cleared whenever a recorder
                // existed.
                recorder.stop();
                SLog.d(getClass().getName(), "stop record");
            } catch (Exception e) {
                SLog.e(getClass().getName(), e);
            } finally {
                recorder.reset();
                recorder.release();
            }
            recorder = null;
            prepared = false;
        }
    }

    public void startVolumeObserver(final AudioVolumeObserver voiceObserver, long freq) {
        // Each call creates a new Timer with its own thread; the first sample comes after 50 ms,
        // then one every freq ms.
        volumeTimer = new Timer();
        TimerTask volumeTask = new TimerTask() {
            @Override
            public void run() {
                int volume;
                synchronized (AdAudioRecorder.this) {
                    if (recorder == null || !recording) {
                        return;
                    }
                    // The amplitude is read under the lock so stopRecord cannot release the
                    // recorder mid-read. The observer is called outside the lock so a slow
                    // observer does not block stopping.
                    volume = recorder.getMaxAmplitude();
                }
                voiceObserver.audioVolumeUpdate(volume);
            }
        };
        volumeTimer.schedule(volumeTask, 50, freq);
    }

    public void stoptVolumeObserver() {
        // Cancelling an already cancelled timer has no effect, so stopRecord can call this
        // repeatedly.
        if (volumeTimer != null) {
            volumeTimer.cancel();
        }
    }

}
