/*
 * Pairs a buffer with the number of leading bytes that hold audio; bytes after length are left
 * over from earlier reads.
 */
package com.tencent.audio.record.recorder

class AudioChunk(val bytes: ByteArray, val length: Int)
