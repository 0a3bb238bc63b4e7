/*
 * Each invoke builds and initializes a new FavorManager.
 */
package com.tencent.dreamreader.components.Favor

object FavorManagerInstance: Function0<FavorManager> {
    override fun invoke() = FavorManager().apply {
        this.initialize() }
}
