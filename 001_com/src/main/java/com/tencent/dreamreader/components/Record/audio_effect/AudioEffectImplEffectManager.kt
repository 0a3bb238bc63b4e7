/*
 * Returns EffectManager.getInstance() on each invoke, so callers share whatever instance that
 * gives.
 */
package com.tencent.dreamreader.components.Record.audio_effect

import com.tencent.audio.EffectManager

internal object AudioEffectImplEffectManager : Function0<EffectManager> {
    override fun invoke(): EffectManager {
        return EffectManager.getInstance()
    }
}
