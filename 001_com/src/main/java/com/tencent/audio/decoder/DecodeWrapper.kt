package com.tencent.audio.decoder

import com.tencent.dreamreader.components.Record.dubbing.DubbingItem
import io.microshow.rxffmpeg.RxFFmpegInvoke

/**
 * Holds one queued BGM decode: its item, the last reported progress, and the listener for its
 * callbacks, which can be swapped.
 */
class DecodeWrapper(val item: DubbingItem,
                    var progress: Int,
                    var listener: RxFFmpegInvoke.IFFmpegListener)
