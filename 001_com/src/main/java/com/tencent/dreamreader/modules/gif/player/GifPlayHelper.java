package com.tencent.dreamreader.modules.gif.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a GIF file frame by frame and hands each frame to its listener on the main thread. The
 * file is decoded with android.graphics.Movie; frames are drawn every FRAME_INTERVAL_MS into one
 * bitmap that is reused for the whole playback. Without auto play, play() shows only the first
 * frame.
 */
public class GifPlayHelper {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_FINISHED = 2;

    private static final int FRAME_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GifPlayListener listener;
    private boolean autoPlay = false;
    private boolean loop;
    private Movie movie;
    private Bitmap frame;
    private Canvas canvas;
    private int frameCount;
    private int frameIndex;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (movie == null) {
                return;
            }
            if (frameIndex >= frameCount) {
                if (!loop) {
                    finish();
                    return;
                }
                frameIndex = 0;
            }
            drawFrame(frameIndex);
            frameIndex++;
            // The listener may have stopped playback while taking the frame.
            if (movie != null) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    /**
     * Movie decodes GIF files on every API level this app runs on.
     */
    public boolean isGifSupported() {
        return true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setListener(GifPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Stops any playback, decodes the file and starts from its first frame. Returns false when the
     * file cannot be decoded as a GIF.
     */
    public boolean play(String path, boolean loop) {
        stop();
        Movie decoded = Movie.decodeFile(path);
        if (decoded == null || decoded.width() <= 0 || decoded.height() <= 0) {
            return false;
        }
        this.movie = decoded;
        this.loop = loop;
        this.frame = Bitmap.createBitmap(decoded.width(), decoded.height(), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.frame);
        this.frameCount = Math.max(1, decoded.duration() / FRAME_INTERVAL_MS);
        this.frameIndex = 0;
        if (this.listener != null) {
            this.listener.onPlayStateChanged(STATE_PLAYING);
        }
        if (this.autoPlay) {
            this.handler.post(this.nextFrame);
        } else {
            drawFrame(0);
        }
        return true;
    }

    public void stop() {
        this.handler.removeCallbacks(this.nextFrame);
        if (this.movie != null) {
            this.movie = null;
            if (this.listener != null) {
                this.listener.onPlayStateChanged(STATE_STOPPED);
            }
        }
    }

    private void drawFrame(int index) {
        this.frame.eraseColor(0);
        this.movie.setTime(index * FRAME_INTERVAL_MS);
        this.movie.draw(this.canvas, 0, 0);
        if (this.listener != null) {
            this.listener.onFrameReady(this.frame, this.frameCount, index);
        }
    }

    private void finish() {
        this.movie = null;
        if (this.listener != null) {
            this.listener.onPlayStateChanged(STATE_FINISHED);
            this.listener.onPlayFinished();
        }
    }

    public interface GifPlayListener {
        void onPlayStateChanged(int state);

        void onPlayFinished();

        void onFrameReady(Bitmap frame, int count, int index);
    }
}
