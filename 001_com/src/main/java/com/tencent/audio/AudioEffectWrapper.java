/*
 * Thin guard around the native voice changer. The static initializer loads the native library once
 * and records the result in loaded. Every method checks that flag first, so without the library
 * creation returns -1, reset and parameter calls do nothing, and processing copies the input
 * straight to the output.
 */
package com.tencent.audio;

import com.tencent.dreamreader.components.Record.RecordSoLoader;
import com.tencent.dreamreader.log.LogUploader;

class AudioEffectWrapper {
    /**
     * Written only by the static initializer; it stays false after any load failure.
     */
    public static boolean loaded = false;

    public AudioEffectWrapper() {

    }

    public int createVoiceChanger(){
        if(!loaded){
            // -1 tells AudioEffectManager2 that creation failed, because the manager treats only 0
            // as success.
            return -1;
        }else {
            return voiceChangerCreate();
        }
    }

    private native int voiceChangerCreate();

    public void resetVoiceChanger(){
        if(!loaded){
            return;
        }else {
             voiceChangerReset();
        }
    }

    private native int voiceChangerReset();

    public void setEffectParams( int sampleRate, int channelCnt, int preset, int showTime){

        if(loaded) {
            voiceChangerCalculate(sampleRate, channelCnt, preset,showTime);
        }
    }

    private native void voiceChangerCalculate(int sampleRate, int channelCnt, int preset, int showTime);

    public int processVoice(byte[] audio, int inputLen, byte[] output)
    {
        if(false == loaded)
        {
            try {
                // Pass-through path: copies inputLen bytes unchanged, and a copy failure such as a
                // too-short output is only printed.
                System.arraycopy(audio, 0, output, 0, inputLen);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Reports inputLen as processed even when the copy threw.
            return inputLen;
        }
        return voiceChangerRun(audio, inputLen, output);
    }

    private native int voiceChangerRun(byte[] audio, int inputLen, byte[] output);

    static {
        try {
            // Any Throwable during loading is uploaded as an error log and leaves loaded false.
            loaded = RecordSoLoader.getInstance().loadLibrary("libsound-effect.so");
        } catch (Throwable e) {
            loaded = false;
            LogUploader.logError("AudioEffectWrapper","sound-effect load error",e);
        }
    }
}
