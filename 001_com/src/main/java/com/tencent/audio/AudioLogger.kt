/*
 * Offers log calls with or without a tag, reached through a named companion.
 */
package com.tencent.audio

class AudioLogger {

    companion object AudioLogCompanion {
        fun log(msg: String) {
        }

        fun log(tag: String, msg: String) {
        }
    }
}
