package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video SDK's scrolling video view: an empty FrameLayout that keeps the
 * settings it is given. It has no rendering surface, so it never reports one as ready.
 */
public class TVK_VideoView extends FrameLayout implements IVideoViewBase {

    private boolean gypSensor;
    private int xyAxis;
    private boolean antDis;
    private int vrViewPattern;
    private int fixedWidth;
    private int fixedHeight;
    private final List<IVideoViewCallBack> callBacks = new ArrayList<>();

    public TVK_VideoView(Context context) {
        super(context);
    }

    @Override
    public boolean isSurfaceReady() {
        return false;
    }

    @Override
    public void setGypSensor(boolean enable) {
        gypSensor = enable;
    }

    @Override
    public void setXYaxis(int type) {
        xyAxis = type;
    }

    @Override
    public void setEnableAntDis(boolean enable) {
        antDis = enable;
    }

    @Override
    public void setVrViewPattern(int pattern) {
        vrViewPattern = pattern;
    }

    @Override
    public void doRotate(float width, float height, float rotation) {
        setRotation(rotation);
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        callBacks.remove(callBack);
    }
}
