/*
 * Width/height pair for resizing, compared as a value: equals and hashCode use only width and
 * height, and toString prints them as "WxH".
 */
package com.tencent.fresco.imagepipeline.common;

import com.facebook.common.util.HashCodeUtil;

import java.util.Locale;

/**
 * 图片缩放的选项
 */
public class ResizeOptions {

    public final int width;
    public final int height;
    public final boolean illegal;

    public ResizeOptions(final int width, final int height) {
        this.width = width;
        this.height = height;
        // True only when both sides are positive, e.g. (0, 100) gives false. The field takes no
        // part in equals or hashCode.
        illegal= (width > 0 && height > 0);
    }

    @Override
    public int hashCode() {
        return HashCodeUtil.hashCode(width, height);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ResizeOptions)) {
            return false;
        }
        ResizeOptions rhs = ((ResizeOptions) other);
        return width == rhs.width && height == rhs.height;
    }

    @Override
    public String toString() {
        // The null locale formats with no locale-specific rules, e.g. (640, 480) prints "640x480".
        return String.format((Locale) null, "%dx%d", this.width, this.height);
    }
}
