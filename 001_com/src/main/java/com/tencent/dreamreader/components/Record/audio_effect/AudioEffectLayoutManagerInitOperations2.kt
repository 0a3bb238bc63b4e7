/*
 * Handles a pick the same way as the operate-grid handler, but it refreshes effectAdapter instead
 * and writes no log.
 */
package com.tencent.dreamreader.components.Record.audio_effect

import com.tencent.audio.EffectDefinition

internal class AudioEffectLayoutManagerInitOperations2(private val layoutManager: AudioEffectLayoutManager) : Function2<OperateGridAdapter, EffectDefinition, Unit> {
    override fun invoke(operateGridAdapter: OperateGridAdapter, definition: EffectDefinition) {
        layoutManager.effectAdapter.notifyChanged()
        layoutManager.currentEffect = definition
        // NONE is stored as "no effect selected"
        if (layoutManager.currentEffect == EffectDefinition.NONE) {
            layoutManager.currentEffect = null
        }
        // This passes the unmapped definition, NONE included, while currentEffect keeps null for
        // NONE.
        layoutManager.effectListener.onEffectChanged(definition)
    }
}
