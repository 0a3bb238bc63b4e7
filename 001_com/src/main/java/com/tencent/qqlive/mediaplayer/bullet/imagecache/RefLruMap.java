/*
 * Soft-reference map that drops its eldest entry once its size exceeds the shared maxEntries;
 * cache must be assigned before any put.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import java.util.LinkedHashMap;
import java.util.Map;

class RefLruMap extends LinkedHashMap<String,SoftBitmapRef>{
	private static final long serialVersionUID = 8L;
	BitmapCache cache = null;
	
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, SoftBitmapRef> eldest) {
		if (this.size() > cache.maxEntries) {
			return true;
		}
		return false;
	}

}
