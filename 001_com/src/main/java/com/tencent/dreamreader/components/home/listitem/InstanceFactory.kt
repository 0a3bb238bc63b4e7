/*
 * Creates a fresh LikeManager every time it is invoked as a function.
 */
package com.tencent.dreamreader.components.home.listitem

internal object InstanceFactory : () -> LikeManager {
    override fun invoke(): LikeManager {
        return LikeManager()
    }
}
