package com.tencent.qqlive.mediaplayer.view;

/**
 * Stand-in for the video SDK's video surface interface (IVideoViewBase): the members the app
 * calls. The SDK's views are Android views; TVK_VideoView in the api folder is this stand-in's.
 */
public interface IVideoViewBase {

    boolean isSurfaceReady();

    void setGypSensor(boolean enable);

    void setXYaxis(int type);

    void setEnableAntDis(boolean enable);

    void setVrViewPattern(int pattern);

    void doRotate(float width, float height, float rotation);

    int getViewWidth();

    int getViewHeight();

    void setFixedSize(int width, int height);

    void addViewCallBack(IVideoViewCallBack callBack);

    void removeViewCallBack(IVideoViewCallBack callBack);

    interface IVideoViewCallBack {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface);

        void onSurfaceDestory(Object surface);
    }
}
