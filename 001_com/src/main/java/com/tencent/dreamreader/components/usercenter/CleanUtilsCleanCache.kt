/*
 * Supplies a cache-cleaning action as a function object whose invoke returns at once and touches
 * nothing.
 */
package com.tencent.dreamreader.components.usercenter

internal object CleanUtilsCleanCache : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
