/*
 * Receives the publish outcome: a voice id on success, or a bare failure signal.
 */
package com.tencent.dreamreader.components.Record.publish.abs

interface PublishCallback {
    fun onSuccess(voiceId: String)
    fun onFailure()
}
