package com.tencent.audio.lame;

import de.sciss.jump3r.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Despite the name, these methods initialise, run and close PCM-to-MP3 encoding. The encoding is
 * done by jump3r, the Java port of LAME.
 */
class Mp3DecoderWrapper {

    private int inSampleRate;
    private int channels;
    private int outSampleRate;
    private int outBitRate;
    private int quality;

    private void init(int inSampleRate, int channels, int outSampleRate, int outBitRate, int quality) {
        this.inSampleRate = inSampleRate;
        this.channels = channels;
        this.outSampleRate = outSampleRate;
        this.outBitRate = outBitRate;
        this.quality = quality;
    }

    /**
     * jump3r reads raw PCM only up to whole frames, so the 16-bit PCM is handed to it as a WAV
     * file: a header, then a copy of the samples.
     */
    private void encodeFile(String pcmPath, String mp3Path) {
        File wav = new File(mp3Path + ".wav");
        try {
            long size = new File(pcmPath).length();
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (36 + size)).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(inSampleRate)
                    .putInt(inSampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) size);
            try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wav)) {
                out.write(header.array());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            new Main().run(new String[]{"-S", "--resample", String.valueOf(outSampleRate / 1000f),
                    "-b", String.valueOf(outBitRate), "-q", String.valueOf(quality), wav.getPath(), mp3Path});
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            wav.delete();
        }
    }

    private void close() {
    }

    public void initEncoder(int inSampleRate, int channels, int outSampleRate, int outBitRate, int quality){
        init(inSampleRate, channels, outSampleRate, outBitRate, quality);
    }
    public void encodeMp3File( String pcmPath, String mp3Path){
        encodeFile( pcmPath, mp3Path);
    }
    public void closeEncoder(){
        close();
    }
}
