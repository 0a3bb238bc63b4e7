/*
 * Process-wide voice effect processor built on one AudioEffectWrapper. The constructor creates and
 * resets the native voice changer, and initialized becomes true only when creation returns 0.
 * Setters return this so calls can be chained, and process forwards audio buffers to the wrapper.
 */
package com.tencent.audio;

public class AudioEffectManager2 {
    /**
     * Updated only when setEffect receives a non-null definition.
     */
    public EffectDefinition effectDefinition;

    private boolean initialized = false;
    private AudioEffectWrapper effectWrapper = new AudioEffectWrapper();

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class EffectManagerHolder {
        public static AudioEffectManager2 INSTANCE = new AudioEffectManager2();
    }

    public static AudioEffectManager2 getInstance() {

        return EffectManagerHolder.INSTANCE;
    }

    public void reset() {
        effectWrapper.resetVoiceChanger();
    }

    private AudioEffectManager2() {
        // Returns -1 when the native library failed to load, leaving initialized false.
        int ret = effectWrapper.createVoiceChanger();
        if (ret == 0) {
            initialized = true;
            effectWrapper.resetVoiceChanger();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }


    public AudioEffectManager2 setEffect(int sampleRate, int channelCnt,EffectDefinition definition) {
        if(null != definition) {
            // The definition's voice kind is passed as the preset and its environment as showTime.
            this.setEffectParams(sampleRate, channelCnt, definition.getVoiceKind(), definition.getEnvironment());
            effectDefinition = definition;
        }
        return this;
    }

    public AudioEffectManager2 setEffectParams(int sampleRate, int channelCnt, int preset, int showTime) {
        effectWrapper.setEffectParams(sampleRate, channelCnt, preset, showTime);
        return this;
    }

    /**
     * Returns the number of bytes reported by the wrapper; without the native library the input is
     * copied through unchanged.
     */
    public int process(byte[] audio, int inputLen, byte[] output){
       return effectWrapper.processVoice(audio,inputLen,output);
    }
}
