/*
 * Keeps a video's origin, size and drag offsets, and passes each offset, measured from the origin,
 * on to a FloatVideoContainer. Width starts at the screen width and height at the container
 * class's full-width video height until setSize replaces them.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

import com.tencent.news.utils.platform.ScreenUtils;

public class VideoPositioner {
    private static int instanceCount;
    protected FloatVideoContainer container;
    protected int height;
    protected int width;
    /**
     * Both deltas hold positions minus the origin that was current when they were set, so after
     * the origin changes they must be set again.
     */
    protected int deltaY = 0;
    protected int deltaX = 0;
    protected int originY = 0;
    protected int originX = 0;
    protected int heightOffset = 0;

    public VideoPositioner(FloatVideoContainer container) {
        this.width = ScreenUtils.getScreenWidth();
        this.height = FloatVideoContainer.fullWidthVideoHeight;
        setContainer(container);
    }

    public void setContainer(FloatVideoContainer container) {
        this.container = container;
    }

    public void setOrigin(int x, int y) {
        this.originY = y;
        this.originX = x;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Stored relative to originY, so set the origin first. This needs a non-null container.
     */
    public void setDeltaY(int y) {
        // Example: with originY 99, setDeltaY(150) stores 51 and hands 51 to the container.
        this.deltaY = y - this.originY;
        this.container.setDragOffsetY(this.deltaY);
    }

    /**
     * A null container is skipped.
     */
    public void setDeltaX(int x) {
        // Example: with originX 9, setDeltaX(40) stores 31.
        this.deltaX = x - this.originX;
        if (this.container != null) {
            this.container.setDragOffsetX(this.deltaX);
        }
    }

    public int getOriginY() {
        return this.originY;
    }

    public int getOriginX() {
        return this.originX;
    }

    public int getHeightOffset() {
        return this.heightOffset;
    }
}
