/*
 * Lets a bitmap cache receive its owner as pool and block callback; both nested types are empty
 * marker interfaces.
 */
package com.tencent.news.job.image.cache;

public interface CacheListener {

    public void setBitmapPool(PoolCallback p);

    public void setCallback(BlockCallback p);

    public interface PoolCallback {

    }

    public interface BlockCallback {

    }
}
