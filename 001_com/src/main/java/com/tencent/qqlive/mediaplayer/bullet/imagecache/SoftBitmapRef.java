/*
 * Soft reference to a bitmap, registered on a queue, that carries its cache key, which stays
 * readable after the bitmap is cleared.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public  class SoftBitmapRef extends SoftReference<Bitmap> {
	  public String key = null;
	 public SoftBitmapRef(String key,Bitmap r, ReferenceQueue<Bitmap> q)
	 { 
		 super(r,q);
		 this.key = key;
	 }
}
