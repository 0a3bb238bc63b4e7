/*
 * Decodes the first audio track of srcFilePath with MediaExtractor and MediaCodec and writes raw
 * PCM bytes to outFilePath, copying mono into two channels. decode() drives everything. It first
 * selects the track, which sets format and channelCount; the lazy mediaMime and mediaCodec read
 * format, so they must not be touched before that. The loop feeds compressed samples into the
 * codec and drains its output until the end-of-stream flag comes out. progressCallback reports
 * only outcomes, -2 for failure and -1 for success. The stream, codec and extractor are released
 * in the finally block.
 */
package com.tencent.audio.decoder

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.text.TextUtils
import com.tencent.audio.AudioLogger
import com.tencent.dreamreader.log.LogUploader
import java.io.FileOutputStream
import java.io.IOException

/**
 * 音频解码器
 */
@SuppressLint("NewApi")
class Mp3AudioDecoder(private val srcFilePath: String,
                      private val outFilePath: String) {

    companion object

    private val tag = "Mp3AudioDecoder"
    //超时时间
    private val timeoutUs: Long = 5000

    //媒体数据格式
    private var format: MediaFormat? = null

    //音轨数
    private var channelCount = 2

    /**
     * The value is cached on first read, so it must be read only after selectAudioTrack has set
     * format.
     */
    private val mediaMime: String by lazy {
        format?.getString(MediaFormat.KEY_MIME) ?: ""
    }

    /**
     * The file is created or truncated on first access, which is the first write or the close in
     * decode's finally block.
     */
    private val outPutStream: FileOutputStream by lazy {
        FileOutputStream(outFilePath)
    }

    /**
     * A setDataSource failure is only printed, and the extractor is returned either way.
     */
    private val decoderExtractor: MediaExtractor by lazy {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(srcFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        extractor
    }

    /**
     * Creation and configuration happen on first access, which is mediaCodec.start() in decode, so
     * any failure here is caught there and reported as -2.
     */
    private val mediaCodec: MediaCodec by lazy {
        val codec = MediaCodec.createDecoderByType(mediaMime)
        codec.configure(format, null, null, 0)
        codec
    }

    //任务执行进度
    var progressCallback: ((Int) -> Unit)? = null


    /**
     * Callers learn the result only through progressCallback: -2 on any failure, -1 on success,
     * never a percentage.
     */
    @Throws(IOException::class)
    fun decode() {
        //选择音轨
        selectAudioTrack()
        // The || short-circuits, so mediaMime is evaluated and cached only after a format has been
        // found.
        if (format == null || TextUtils.isEmpty(mediaMime)) {
            //解码文件失败
            decoderExtractor.release()
            AudioLogger.log(tag, "decode file failure. mediaMime:$mediaMime  path:$srcFilePath")
            progressCallback?.invoke(-2)
            return
        }
        //记录解码开始时间
        val beforeTime = System.currentTimeMillis()

        // 启动硬解码
        try {
            mediaCodec.start()
        } catch (e: Exception) {
            e.printStackTrace()
            decoderExtractor.release()
            progressCallback?.invoke(-2)
            return
        }
        //存放目标文件的数据
        val inputBuffers = mediaCodec.inputBuffers
        //解码后的数据
        var outputBuffers = mediaCodec.outputBuffers
        //用于描述解码得到的byte[]数据的相关信息
        val bufferInfo = MediaCodec.BufferInfo()
        try {
            var decodeDone = false
            var inputLast = false
            // Input and output run in one loop: each pass queues at most one input sample and
            // drains at most one output buffer, each wait limited to timeoutUs.
            while (!decodeDone) {
                if (!inputLast) {
                    val inputBufIndex = mediaCodec.dequeueInputBuffer(timeoutUs)
                    if (inputBufIndex >= 0) {
                        val inputBuf = inputBuffers[inputBufIndex]
                        //从输入信道当中获取byte数据
                        val sampleSize = decoderExtractor.readSampleData(inputBuf, 0)
                        //sampleSize<0 说明没有数据
                        if (sampleSize < 0) {
                            // An empty buffer flagged END_OF_STREAM tells the codec that no input
                            // remains. After that only output is drained, until the flag reappears
                            // in bufferInfo.
                            mediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputLast = true
                        } else {
                            //将资源传递到解码器
                            mediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, decoderExtractor.sampleTime, 0)
                            //移动到下一帧
                            decoderExtractor.advance()
                        }
                    }
                }

                val outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUs)
                if (outputBufferIndex >= 0) {
                    //PCM数据已经解码到outputBuf,这里将PCM数据写入文件
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Codec-config buffers hold setup data, not PCM, so they are returned
                        // without being written.
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false)
                    } else {
                        // Empty buffers, such as a bare end-of-stream marker, skip the write but
                        // are still released and checked for the end flag.
                        if (bufferInfo.size != 0) {
                            var outBuf = outputBuffers[outputBufferIndex]
                            //映射内存
                            outBuf.position(bufferInfo.offset)
                            // Position and limit bound the read to the valid bytes, so get(data)
                            // copies exactly bufferInfo.size bytes.
                            outBuf.limit(bufferInfo.offset + bufferInfo.size)
                            var data = ByteArray(bufferInfo.size)
                            //读取内存
                            outBuf.get(data)
                            if (channelCount == 1) {
                                //单音轨需要拷贝为双音轨
                                data = toStereo(data)
                            }
                            outPutStream.write(data)
                        }
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false)
                        //解码完成
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            decodeDone = true
                        }
                    }

                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    //api21之前如果调用了getOutputBuffers，会返回一个ByteBuffer[]，再次解码我们需要重新获取
                    outputBuffers = mediaCodec.outputBuffers
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    val newFormat = mediaCodec.outputFormat
                    LogUploader.logDebug(tag, "$srcFilePath output format has changed to $newFormat")
                }
            }
            // Reached only after the end-of-stream output buffer, so -1 marks a complete decode.
            progressCallback?.invoke(-1)
            LogUploader.logDebug(tag, "$srcFilePath decode success. outFilePath:$outFilePath  totalTime:" +
                    "${System.currentTimeMillis() - beforeTime} milliseconds!")
        } catch (e: Exception) {
            e.printStackTrace()
            progressCallback?.invoke(-2)
        } finally {
            try {
                outPutStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The codec is stopped and released after the output stream is closed, whether the
            // loop succeeded or threw.
            mediaCodec.stop()
            mediaCodec.release()
            decoderExtractor.release()
        }
    }

    /**
     * 处理音轨
     */
    private fun toStereo(mono: ByteArray): ByteArray {
        // Bytes are handled as 2-byte samples, and each sample is written twice. For example,
        // [a,b,c,d] becomes [a,b,a,b,c,d,c,d]: i=0 writes at 0..3 and i=2 at 4..7, while odd i are
        // skipped.
        val stereo = ByteArray(mono.size * 2)
        var outIndex = 0
        var i = 0
        while (i < mono.size) {
            val next = i + 1
            if (i and 1 == 0) {
                outIndex = i * 2
                stereo[outIndex + 0] = mono[i]
                stereo[outIndex + 1] = mono[next]
                stereo[outIndex + 2] = mono[i]
                stereo[outIndex + 3] = mono[next]
            }
            ++i
        }
        return stereo
    }


    /**
     * 1.选择当前音轨
     */
    private fun selectAudioTrack() {
        // The first track whose MIME starts with "audio/" wins. If there is none, format stays
        // null and decode reports -2.
        for (index in 0 until decoderExtractor.trackCount) {
            val format = decoderExtractor.getTrackFormat(index)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime.startsWith("audio/")) {
                decoderExtractor.selectTrack(index)
                this@Mp3AudioDecoder.format = format
                // channelCount decides whether decode duplicates each sample into stereo.
                this@Mp3AudioDecoder.channelCount = this@Mp3AudioDecoder.format?.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        ?: 2
                break
            }
        }
    }

}
