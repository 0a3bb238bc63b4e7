/*
 * Wraps an upload reply: string error code, message and ProductResponse payload.
 */
package com.tencent.dreamreader.components.topic.data

import java.io.Serializable

data class SpeakPublishResponse(val errno: String, val errmsg: String, val data: ProductResponse): Serializable {
}
