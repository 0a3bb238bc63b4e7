/*
 * Single shared PCM-to-MP3 encoder that forwards to one Mp3DecoderWrapper. Call init before
 * encodeFile, because the stored rates, channel count, bit rate and quality are shared by every
 * caller.
 */
package com.tencent.audio.lame;

public class Mp3Encoder {

    private Mp3DecoderWrapper decoder = new Mp3DecoderWrapper();

    private static class Mp3EncoderHolder {
        static final Mp3Encoder INSTANCE = new Mp3Encoder();
    }

    private Mp3Encoder(){

    }

    public static Mp3Encoder getInstance(){
        return Mp3EncoderHolder.INSTANCE;
    }

    public void init(int inSampleRate, int channels, int outSampleRate, int outBitRate, int quality){
        decoder.initEncoder(inSampleRate, channels, outSampleRate, outBitRate, quality);
    }

    public void encodeFile(String pcmPath, String mp3Path){
        // Runs synchronously and writes a temporary "<mp3Path>.wav" file, which is deleted
        // afterwards; an IOException is rethrown as a RuntimeException.
        decoder.encodeMp3File(pcmPath, mp3Path);
    }

    public void close(){
        decoder.closeEncoder();
    }

}
