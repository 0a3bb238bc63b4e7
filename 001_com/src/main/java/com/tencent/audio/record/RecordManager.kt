/*
 * Drives one RecordRunnable over an AudioRecorder built from the given config, and keeps an
 * isRecording flag for callers. Both objects are created lazily on the first start, stop or reset.
 * release frees the recorder, the config's processors and the global listeners only if that has
 * happened.
 */
package com.tencent.audio.record

import com.tencent.audio.record.recorder.AudioRecorder
import com.tencent.audio.record.recorder.Recorder
import com.tencent.audio.record.recorder.RecordRunnable
import com.tencent.audio.record.time.RecordListenerManager

class RecordManager(private val recordConfig: RecordConfig) {

    private val recorder: Recorder by lazy { AudioRecorder(recordConfig) }
    /**
     * The Lazy object is kept separately so that release can test isInitialized without creating
     * the runnable.
     */
    private val recordRunnableLazy = lazy { RecordRunnable(recorder) }
    private val recordRunnable by recordRunnableLazy
    var isRecording = false
        private set

    fun start() {
        recordRunnable.start()
        isRecording = true
    }

    fun stop() {
        recordRunnable.stop()
        isRecording = false
    }

    fun reset() {
        recordRunnable.reset()
        isRecording = false
    }

    fun release() {
        isRecording = false
        // Releasing a manager that never started leaves the processors and listeners untouched.
        if (recordRunnableLazy.isInitialized()) {
            recordRunnable.release()

            recordConfig.audioProcessors.forEach {
                it.release()
            }

            RecordListenerManager.getInstance().clearListeners()
        }
    }

}
