// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves. FFmpeg is not here; the
// platform's MediaExtractor and MediaCodec do the work of the one command the app runs,
// "ffmpeg -i IN [-ar RATE] [-f wav] OUT": decode IN's audio and write it to OUT as 16-bit PCM WAV at
// RATE (else at IN's own rate). runCommand works on the calling thread and tells the listener there.
package io.microshow.rxffmpeg;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Converts audio to 16-bit PCM WAV with the platform decoder in place of FFmpeg, so only the
 * command form "ffmpeg -i IN [-ar RATE] [-f wav] OUT" runs. runCommand parses the words, and toWav
 * decodes the first audio track into OUT behind a zeroed 44-byte header. The Resampler changes the
 * rate chunk by chunk, and the header is filled in once the data length is known.
 */
public class RxFFmpegInvoke {

    public interface IFFmpegListener {

        void onFinish();

        void onProgress(int progress);

        void onCancel();

        void onError(String message);
    }

    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();

    private static final int WAV_HEADER_SIZE = 44;

    private static final long TIMEOUT_US = 10000;

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    /**
     * The file's duration in whole seconds, 0 when it cannot be read.
     */
    public int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? 0 : (int) Math.round(Long.parseLong(millis) / 1000.0);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs the command; 0 when it finished, -1 when it failed (the listener is told either way).
     */
    public int runCommand(String[] command, IFFmpegListener listener) {
        String input = null;
        String output = null;
        int rate = 0;
        try {
            // Index 0, the program name, is skipped. Any option other than -i, -ar or -f wav, if
            // it is not the last word, throws here. The real library instead hands the whole
            // command to FFmpeg, which accepts any of its options.
            for (int i = 1; i < command.length; i++) {
                if ("-i".equals(command[i]) && i + 1 < command.length) {
                    input = command[++i];
                } else if ("-ar".equals(command[i]) && i + 1 < command.length) {
                    rate = Integer.parseInt(command[++i]);
                } else if ("-f".equals(command[i]) && i + 1 < command.length) {
                    if (!"wav".equals(command[++i])) {
                        throw new IOException("unsupported output format: " + command[i]);
                    }
                } else if (i == command.length - 1) {
                    output = command[i];
                } else {
                    throw new IOException("unsupported option: " + command[i]);
                }
            }
            if (input == null || output == null || rate < 0) {
                throw new IOException("unsupported command");
            }
            // Nothing in this stub can stop a run once it has started, so the listener's onCancel
            // is never called. A run either finishes or fails.
            toWav(input, output, rate, listener);
        } catch (Exception e) {
            if (output != null) {
                new File(output).delete();
            }
            if (listener != null) {
                listener.onError(e.getMessage() != null ? e.getMessage() : e.toString());
            }
            return -1;
        }
        if (listener != null) {
            listener.onFinish();
        }
        return 0;
    }

    private void toWav(String input, String output, int outRate, IFFmpegListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        RandomAccessFile header = null;
        try {
            extractor.setDataSource(input);
            MediaFormat format = null;
            for (int t = 0; t < extractor.getTrackCount(); t++) {
                MediaFormat candidate = extractor.getTrackFormat(t);
                String mime = candidate.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(t);
                    format = candidate;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + input);
            }
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int inRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            OutputStream out = new BufferedOutputStream(new FileOutputStream(output));
            Resampler resampler = null;
            long dataBytes = 0;
            int lastProgress = -1;
            try {
                out.write(new byte[WAV_HEADER_SIZE]);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                boolean outputDone = false;
                while (!outputDone) {
                    if (!inputDone) {
                        int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = codec.getInputBuffer(inIndex);
                            int size = extractor.readSampleData(buffer, 0);
                            if (size < 0) {
                                codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat decoded = codec.getOutputFormat();
                        if (decoded.containsKey(MediaFormat.KEY_PCM_ENCODING)
                                && decoded.getInteger(MediaFormat.KEY_PCM_ENCODING) != AudioFormat.ENCODING_PCM_16BIT) {
                            throw new IOException("decoder gives no 16-bit PCM");
                        }
                        channels = decoded.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        inRate = decoded.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    } else if (outIndex >= 0) {
                        if (info.size > 0) {
                            if (resampler == null) {
                                resampler = new Resampler(channels, inRate, outRate > 0 ? outRate : inRate);
                            }
                            ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                            buffer.position(info.offset);
                            buffer.limit(info.offset + info.size);
                            ShortBuffer pcm = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
                            short[] samples = new short[pcm.remaining()];
                            pcm.get(samples);
                            dataBytes += resampler.write(samples, out);
                            if (durationUs > 0 && listener != null) {
                                int progress = (int) Math.min(100, info.presentationTimeUs * 100 / durationUs);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    listener.onProgress(progress);
                                }
                            }
                        }
                        codec.releaseOutputBuffer(outIndex, false);
                        outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                }
            } finally {
                out.close();
            }
            if (resampler == null) {
                resampler = new Resampler(channels, inRate, outRate > 0 ? outRate : inRate);
            }
            header = new RandomAccessFile(output, "rw");
            header.write(wavHeader(resampler.channels, resampler.outRate, dataBytes));
        } finally {
            if (header != null) {
                header.close();
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    private static byte[] wavHeader(int channels, int rate, long dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt((int) (36 + dataBytes));
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) channels);
        header.putInt(rate);
        header.putInt(rate * channels * 2);
        header.putShort((short) (channels * 2));
        header.putShort((short) 16);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt((int) dataBytes);
        return header.array();
    }

    /**
     * Changes interleaved 16-bit PCM from one sample rate to another by linear interpolation,
     * carrying the last frame of each chunk over to the next.
     */
    private static final class Resampler {

        final int channels;

        final int outRate;

        private final double step;

        private short[] last;

        private double position;

        Resampler(int channels, int inRate, int outRate) {
            this.channels = channels;
            this.outRate = outRate;
            this.step = (double) inRate / outRate;
        }

        /**
         * Writes the chunk at the output rate as little-endian bytes; returns how many were written.
         */
        int write(short[] samples, OutputStream out) throws IOException {
            int frames = samples.length / channels;
            if (frames == 0) {
                return 0;
            }
            if (step == 1.0) {
                return put(samples, frames * channels, out);
            }
            int offset = last == null ? 0 : 1;
            int total = frames + offset;
            short[] result = new short[(int) ((total - position) / step + 2) * channels];
            int count = 0;
            while (position + 1 < total) {
                int index = (int) position;
                double fraction = position - index;
                for (int c = 0; c < channels; c++) {
                    double a = sample(samples, offset, index, c);
                    double b = sample(samples, offset, index + 1, c);
                    result[count++] = (short) Math.round(a + (b - a) * fraction);
                }
                position += step;
            }
            position -= total - 1;
            if (last == null) {
                last = new short[channels];
            }
            for (int c = 0; c < channels; c++) {
                last[c] = (short) sample(samples, offset, total - 1, c);
            }
            return put(result, count, out);
        }

        private int sample(short[] samples, int offset, int frame, int channel) {
            return frame < offset ? last[channel] : samples[(frame - offset) * channels + channel];
        }

        private static int put(short[] samples, int count, OutputStream out) throws IOException {
            ByteBuffer bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(samples, 0, count);
            out.write(bytes.array());
            return count * 2;
        }
    }
}
