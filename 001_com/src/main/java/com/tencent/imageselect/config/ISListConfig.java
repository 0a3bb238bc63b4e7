/*
 * Holds the image list page's settings in fields that cannot change after they are built. Builder
 * collects the values and the private constructor copies each of them once. Being Serializable, a
 * config can be passed to ISListActivity as an intent extra. The crop values are used only on a
 * single choice, because ISListActivity reaches the crop page only through its single-choice path.
 */
package com.tencent.imageselect.config;

import java.io.Serializable;

/**
 * Settings of the image list page: single or multiple choice, bar colours, crop (aspect and output
 * size) and whether the first cell takes a photo.
 */
public class ISListConfig implements Serializable {

    public final boolean multiSelect;
    public final int statusBarColor;
    public final int titleBgColor;
    public final boolean needCrop;
    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;
    public final boolean needCamera;

    private ISListConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        statusBarColor = builder.statusBarColor;
        titleBgColor = builder.titleBgColor;
        needCrop = builder.needCrop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
        needCamera = builder.needCamera;
    }

    public static class Builder {
        /**
         * With no builder calls, the page allows multiple choices, shows the camera cell and does
         * not crop.
         */
        private boolean multiSelect = true;
        /**
         * A colour left at 0 means ISListActivity keeps the window's own status bar colour.
         */
        private int statusBarColor;
        /**
         * A colour left at 0 is fully transparent in ARGB, so the title bar shows whatever is
         * behind it.
         */
        private int titleBgColor;
        private boolean needCrop;
        /**
         * Without a call to cropSize, the crop is 1:1 and the output is 400 by 400 pixels.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 400;
        private int outputY = 400;
        private boolean needCamera = true;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder statusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
