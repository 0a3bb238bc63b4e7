/*
 * Callback that reports the new edit mode after the title bar toggles.
 */
package com.tencent.dreamreader.components.interest.view

interface EditModeChangeListener {
    fun onEditModeChanged(editMode: Boolean)
}
