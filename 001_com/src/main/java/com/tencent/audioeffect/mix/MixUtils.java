/*
 * Decodes every buffer into a row of shorts, averages each sample column into an int sum, and
 * encodes the averages back over the first list entry, so that array is both input and result.
 */
package com.tencent.audioeffect.mix;

import java.util.LinkedList;

/**
 * Mixes equally sized 16-bit little-endian PCM buffers by averaging their samples.
 * The result is written into the first buffer.
 */
public class MixUtils {

    public static byte[] mixPcmAudioBytes(LinkedList<byte[]> listPcmData) {
        // Empty input, or any buffer whose length differs from the first, yields null.
        if (listPcmData.size() == 0) return null;
        byte[] pcmData = listPcmData.get(0);
        int size = listPcmData.size();
        if (size == 1) return pcmData;
        for (int i = 0; i < size; i++) {
            if (listPcmData.get(i).length != pcmData.length) return null;
        }
        // An odd final byte is left unchanged.
        int singleSample = pcmData.length / 2;
        short[][] allPcmData = new short[size][singleSample];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < singleSample; j++) {
                allPcmData[i][j] = (short)((listPcmData.get(i)[j * 2] & 0xff) | ((listPcmData.get(i)[j * 2 + 1] & 0xff) << 8));
            }
        }
        short[] outByte = new short[singleSample];
        for (int i = 0; i < singleSample; i++) {
            int sum = 0;
            for (int j = 0; j < size; j++) {
                sum += allPcmData[j][i];
            }
            // Division truncates toward zero: samples 3 and -6 sum to -3 and average to -1.
            outByte[i] = (short)(sum / size);
        }
        for (int i = 0; i < singleSample; i++) {
            pcmData[i * 2] = (byte)(outByte[i] & 0xff);
            pcmData[i * 2 + 1] = (byte)((outByte[i] & 0xff00) >> 8);
        }
        return pcmData;
    }
}
