package com.tencent.audio.lame;

import com.tencent.dreamreader.components.Record.RecordSoLoader;
import com.tencent.dreamreader.log.LogUploader;

/**
 * Despite the name, these methods initialise, run and close PCM-to-MP3 encoding.
 */
class Mp3DecoderWrapper {


    private native void init(int inChannels, int inSampleRate, int outBitRate, int outSampleRate, int quality);
    private native void encodeFile(String pcmpaths, String mp3paths);
    private native void close();

    public void initEncoder(int inChannels, int inSampleRate, int outBitRate, int outSampleRate, int quality){
        init( inChannels, inSampleRate, outBitRate, outSampleRate, quality);
    }
    public void encodeMp3File( String pcmPath, String mp3Path){
        encodeFile( pcmPath, mp3Path);
    }
    public void closeEncoder(){
        close();
    }

    static {
        // The availability result is not kept. The methods above call native code with no loaded
        // check.
        try {
            RecordSoLoader.getInstance().loadLibrary("libmp3decoder.so");
        } catch (Throwable e1) {
            e1.printStackTrace();
            LogUploader.logError("Mp3DecoderWrapper", "mp3decoder load error", e1);
        }
    }
}
