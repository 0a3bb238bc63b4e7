// Stand-in for the push library's image types (com.tencent.news.push), which no registry serves.
package com.tencent.news.push.bridge.stub;

import android.graphics.Bitmap;

public class ImageLoader {

    public enum ImageType {
        SMALL_IMAGE, LARGE_IMAGE
    }

    public interface Callback {
        void onResponse(String url, String md5, Bitmap bitmap);

        void onError(String url, String md5, Bitmap bitmap);
    }
}
