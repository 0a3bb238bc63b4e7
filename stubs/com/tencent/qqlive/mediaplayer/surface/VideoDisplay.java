package com.tencent.qqlive.mediaplayer.surface;

/**
 * Stand-in for the video SDK's display-surface contract (VideoDisplay), as VideoSurfaceView
 * implements it.
 */
public interface VideoDisplay {

    void setXYaxis(int mode);

    boolean supportsFeature(int feature);

    void setVideoScale(int w, int h, float scale);

    void setVideoSize(int width, int height);

    void setSampleAspectRatio(int num, int den);

    void setDecodeMode(int decodeMode);

    void setOpaqueInfo(boolean isOpaque);

    void setRenderType(boolean isCustomRender);

    void setViewCallBack(Callback callback);

    int getmVideoWidth();

    int getmVideoHeight();

    interface Callback {
        void onSurfaceCreated(Object surface, int width, int height);

        void onSurfaceChanged(Object surface, int width, int height);

        void onSurfaceDestroyed(Object surface);
    }
}
