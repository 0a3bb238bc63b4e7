/*
 * Handles a pick in the operate grid. It refreshes operateAdapter, stores the chosen effect on the
 * layout manager with NONE stored as null, logs the stored value and tells effectListener.
 */
package com.tencent.dreamreader.components.Record.audio_effect

import com.tencent.audio.EffectDefinition
import com.tencent.dreamreader.b.AppLog

internal class AudioEffectLayoutManagerInitOperations1(private val layoutManager: AudioEffectLayoutManager) : Function2<OperateGridAdapter, EffectDefinition, Unit> {
    override fun invoke(operateGridAdapter: OperateGridAdapter, definition: EffectDefinition) {
        layoutManager.operateAdapter.notifyChanged()
        layoutManager.currentEffect = definition

        // NONE is stored as "no effect selected"
        if (layoutManager.currentEffect == EffectDefinition.NONE) {
            layoutManager.currentEffect = null
        }

        AppLog.i("AudioEffectLayoutManager", "onNewConfig, ${layoutManager.currentEffect}")
        // The listener gets the original definition, so NONE is still passed on even though
        // currentEffect is now null.
        layoutManager.effectListener.onEffectChanged(definition)
    }
}
