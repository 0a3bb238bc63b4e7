/*
 * Adapts the network layer's RequestCallback to optional Kotlin lambdas. The builders' callback
 * blocks fill these through the setters, and each event invokes only the listeners that were set,
 * passing the result's data, code or message. onFinish runs the complete listener.
 */
package com.tencent.dreamreader.modules.network

import com.tencent.renews.network.base.command.RequestCallback
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.RequestResult

open class ListenerCallback<M> : RequestCallback<M> {
    private var onSuccessListener: ((M?) -> Unit)? = null
    private var onCompleteListener: (() -> Unit)? = null
    private var onErrorListener: ((Int?, String?) -> Unit)? = null
    private var onFailureListener: ((String?) -> Unit)? = null

    /**
     * Passes the result's data, or null when the result itself is null; a listener that was never
     * set is skipped.
     */
    override fun onSuccess(request: RequestCommand<M>?, result: RequestResult<M>?) {
        onSuccessListener?.invoke(result?.getData())
    }

    override fun onFailure(request: RequestCommand<M>?, result: RequestResult<M>?) {
        // The error listener gets the code as its native int, or null when the result or its code
        // is null. The message-only failure listener runs after it.
        onErrorListener?.let { it.invoke(result?.getCode()?.getNativeInt(), result?.getMessage()) }
        onFailureListener?.invoke(result?.getMessage())
    }

    override fun onFinish(request: RequestCommand<M>?, result: RequestResult<M>?) {
        onCompleteListener?.invoke()
        onFailureListener?.invoke(result?.getMessage())
    }

    /**
     * Each setter replaces any earlier listener of its kind, so only the last one set is kept.
     */
    fun setOnSuccess(listener: (M?) -> Unit) { onSuccessListener = listener }
    fun setOnComplete(listener: () -> Unit) { onCompleteListener = listener }
    fun setOnError(listener: (Int?, String?) -> Unit) { onErrorListener = listener }
    fun setOnFailure(listener: (String?) -> Unit) { onFailureListener = listener }

    // Other names the callers use for the setters above
    fun onSuccess(listener: (M?) -> Unit) = setOnSuccess(listener)
    /**
     * These overload the interface's onSuccess and onFailure by parameter list; a single lambda
     * argument selects these setters, not the callbacks.
     */
    fun onFailure(listener: (String?) -> Unit) = setOnFailure(listener)
    fun onError(listener: (Int?, String?) -> Unit) = setOnError(listener)
    fun onComplete(listener: () -> Unit) = setOnComplete(listener)
}
