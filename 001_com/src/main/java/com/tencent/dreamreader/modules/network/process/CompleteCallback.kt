/*
 * Completion callback with optional data; contravariant, so supertype handlers fit subtype
 * callbacks.
 */
package com.tencent.dreamreader.modules.network.process

import java.io.Serializable

/**
 * 完成回调
 */
interface CompleteCallback<in M : Serializable> {
    fun onComplete(data: M? = null)
}
