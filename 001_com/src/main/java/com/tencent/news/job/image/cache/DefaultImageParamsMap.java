/*
 * Keeps a process-wide mutable map from string keys to default image settings: a resource id,
 * width, height and roundPx value.
 */
package com.tencent.news.job.image.cache;

import java.io.Serializable;
import java.util.HashMap;

public class DefaultImageParamsMap {
    public static HashMap<String, DefaultImageParams> defaultParams = new HashMap<String, DefaultImageParams>();

    public static class DefaultImageParams implements Serializable {
        public int resId;
        public int width;
        public int height;
        public int roundPx;

        public DefaultImageParams() {
        }

        /**
         * Copies all four fields; a null source leaves every field at 0.
         */
        public DefaultImageParams(DefaultImageParams params) {
            if (params != null) {
                resId = params.resId;
                width = params.width;
                height = params.height;
                roundPx = params.roundPx;
            }
        }
    }
}
