/*
 * Runs a MixTask mix on an AsyncTask background thread and writes every mixed frame to
 * mixFilePath. It copies the three volumes onto the MixTask and installs a listener that owns the
 * output file stream. That listener relays onComplete or onError to the caller's listener, then
 * closes the stream. All callbacks therefore arrive on the background thread.
 */
package com.tencent.audio.mix

import android.os.AsyncTask
import com.tencent.dreamreader.components.Record.SpecialModule
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList

class MixTask2(
        private val recordFilePath: String,
        private val accompanimentFilePath: String?,
        private val specialModules: LinkedList<SpecialModule>?,
        private val mixFilePath: String,
        private val recordVolume: Float,
        private val accompanimentVolume: Float,
        private val specialVolume: Float,
        private val listener: MixListener?) : AsyncTask<Void, Void, Boolean>() {


    /**
     * Returns true on every path, failures included, so the outcome is known only through the
     * listener; only FileNotFoundException is caught here.
     */
    override fun doInBackground(vararg params: Void?): Boolean {
        try {
            MixTask(recordFilePath, accompanimentFilePath, specialModules).apply {
                recordVolume = this@MixTask2.recordVolume
                accompanimentVolume = this@MixTask2.accompanimentVolume
                specialVolume = this@MixTask2.specialVolume
                listener = object : MixListener {

                    // The output file is opened when this listener is built, before mix() starts.
                    // If it can't be opened, the FileNotFoundException below is caught, mix()
                    // never runs, and the outer listener gets onError().
                    private val stream = FileOutputStream(mixFilePath)

                    @Throws(IOException::class)
                    override fun onData(data: ByteArray?) {
                        // Null frames are skipped; a failed write throws IOException out of
                        // onData.
                        data?.let {
                            stream.write(it)
                        }
                    }

                    override fun onError() {
                        // The caller is told first, then the file is closed; a close failure is
                        // only printed.
                        this@MixTask2.listener?.onError()
                        stream.run {
                            try {
                                close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onComplete() {
                        // Same order as onError: the caller hears of completion before the output
                        // stream is closed.
                        this@MixTask2.listener?.onComplete()
                        stream.run {
                            try {
                                close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                mix()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            this@MixTask2.listener?.onError()
        }
        return true
    }
}
