/*
 * Declares one callback that takes an Android key code and KeyEvent and returns a Boolean.
 */
package com.tencent.dreamreader.components.FloatList

import android.view.KeyEvent

interface KeyHandler {

    fun onKey(keyCode: Int, event: KeyEvent): Boolean
}
