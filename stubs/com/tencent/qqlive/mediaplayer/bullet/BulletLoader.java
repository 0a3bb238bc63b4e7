package com.tencent.qqlive.mediaplayer.bullet;

/**
 * Stand-in for part of the video SDK (bullet.BulletLoader): a loader of bullet-comment data that reports to its listener.
 */
public class BulletLoader {

    protected BulletLoaderListener listener;

    public void setListener(BulletLoaderListener listener) {
        this.listener = listener;
    }

    public interface BulletLoaderListener {
        void onLoadFinished(BulletLoader loader, int code, boolean fromCache, boolean isFullData);
    }
}
