package com.tencent.dreamreader.components.FloatList

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

/**
 * The float play list as a screen holds it: shown on the screen's root layout, taking the key up.
 */
class FloatListHelper : FloatListController() {

    fun attachTo(context: Context?, root: ViewGroup?, listRoot: View?) {
        show(context, root, null)
    }

    fun handleKeyUp(keyCode: Int, event: KeyEvent): Boolean = onKeyUp(keyCode, event)
}
