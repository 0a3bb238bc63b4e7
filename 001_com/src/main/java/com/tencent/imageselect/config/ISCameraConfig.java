/*
 * Holds the camera page's settings in fields that cannot change after they are built. Builder
 * collects the values and the private constructor copies each of them once. Being Serializable, a
 * config can travel as an intent extra. Cropping stays off unless needCrop(true) is called.
 */
package com.tencent.imageselect.config;

import java.io.Serializable;

/**
 * Settings of the camera page: whether the photo is cropped, with which aspect and output size.
 */
public class ISCameraConfig implements Serializable {

    public final boolean needCrop;
    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;

    private ISCameraConfig(Builder builder) {
        needCrop = builder.needCrop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
    }

    public static class Builder {
        private boolean needCrop;
        /**
         * Without a call to cropSize, the crop is square (1:1) and 400 by 400 pixels.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 400;
        private int outputY = 400;

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        /**
         * Sets all four values in one call and stores them as given, with no range check.
         */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public ISCameraConfig build() {
            return new ISCameraConfig(this);
        }
    }
}
