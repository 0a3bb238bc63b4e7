/*
 * A Throwable that carries a message and an optional cause.
 */
package com.tencent.tnplayer.utils

class TNPlayerException(
    msg: String,
    e: Throwable? = null,
) : Throwable(msg, e)
