/*
 * Holds the upload reply's result string and the new voice_id.
 */
package com.tencent.dreamreader.components.topic.data

import java.io.Serializable

data class ProductResponse(val res: String, val voice_id: String): Serializable
