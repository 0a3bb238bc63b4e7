/*
 * Declares a single no-argument onDismiss callback for implementers to provide.
 */
package com.tencent.dreamreader.components.view.AudioSlider

interface Callback {
    fun onDismiss()
}
