/*
 * Contract through which NamedImageCache and BitmapPool talk to an in-memory bitmap cache:
 * membership, size, clearing, and callbacks for each eviction and each key access.
 */
package com.tencent.dreamreader.modules.image.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    public boolean contains(String key);

    public void setAccessListener(AccessListener accessListener);

    public void setBitmapPool(EvictionListener evictionListener);

    public int size();

    public void clear();


    public static interface EvictionListener {
        public void onEvict(String key, Bitmap oldValue);
    }

    public static interface AccessListener {
        public void onAccess(String key);
    }

}
