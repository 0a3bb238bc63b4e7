/*
 * Strong-reference bitmap map whose eviction hook first trims by total bytes, then moves entries
 * past the count limit into the cache's soft-reference map as SoftBitmapRef objects.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

class BitmapLruMap extends LinkedHashMap<String,Bitmap>{
	private static final long serialVersionUID = 7L;
	 BitmapCache cache = null;


/**
 * LinkedHashMap calls this after each insertion and removes at most the one eldest entry per call,
 * so cache must be assigned before the first put.
 */
@Override
protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
	// maxBytes is compared in kilobytes
	if (cache.currentBytes / 1024 > cache.maxBytes) {
		if(eldest!=null&&eldest.getValue()!=null)
			cache.currentBytes = cache.currentBytes- eldest.getValue().getRowBytes()
 * eldest.getValue().getHeight();
			
		return true;
	}
	// entries beyond the limit move to the soft-reference map
	if (this.size() > cache.maxEntries) {
		SoftBitmapRef ref=new SoftBitmapRef(eldest.getKey(), eldest.getValue(), cache.refQueue);
		cache.entries.put(eldest.getKey(), ref);
		if(eldest.getValue()!=null)
			cache.currentBytes = cache.currentBytes- eldest.getValue().getRowBytes()
 * eldest.getValue().getHeight();
		return true;
	}
	return false;
}

}
