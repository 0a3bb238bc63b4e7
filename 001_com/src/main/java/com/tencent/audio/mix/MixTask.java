/*
 * Mixes the PCM frames of a recording and its background music by handing each batch to the shared
 * AudioEffectManager, together with a flag read once from remote config.
 */
package com.tencent.audio.mix;

import com.tencent.audioeffect.AudioEffectManager;
import com.tencent.dreamreader.components.Record.SpecialModule;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;

import java.util.LinkedList;

public class MixTask extends AudioMixer {

    private boolean remoteEnabled;

    public MixTask(String recordFile, String bgmFile, LinkedList<SpecialModule> recordSpecialModules) {
        super(recordFile, bgmFile, recordSpecialModules);
        // Read once here, so a remote config change reaches only tasks built afterwards.
        this.remoteEnabled = RemoteConfigHelper.getInstance().isEffectSoEnabled();
    }

    @Override
    public void notifyComplete() {
        super.notifyComplete();
    }

    @Override
    public void notifyError() {
        super.notifyError();
    }

    @Override
    public byte[] mixFrames(LinkedList<byte[]> listPcmData) {
        return AudioEffectManager.getInstance().processMix(listPcmData, remoteEnabled);
    }
}
