/*
 * Each invoke makes a new RecordPrivacyDialog for the layout manager's context with the
 * MMTheme_DataSheet theme, and does not show it.
 */
package com.tencent.dreamreader.components.Record.audio_effect

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Record.view.dialog.RecordPrivacyDialog

internal class AudioEffectLayoutManagerPrivacyDialog(private val layoutManager: AudioEffectLayoutManager) : Function0<RecordPrivacyDialog> {
    override fun invoke(): RecordPrivacyDialog {
        return RecordPrivacyDialog(layoutManager.context, R.style.MMTheme_DataSheet)
    }
}
