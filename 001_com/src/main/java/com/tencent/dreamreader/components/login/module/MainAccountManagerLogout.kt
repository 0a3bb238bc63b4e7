/*
 * Supplies a logout action as a function object whose invoke returns at once without doing
 * anything.
 */
package com.tencent.dreamreader.components.login.module

internal object MainAccountManagerLogout : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
