/*
 * Holds the shared limits, running byte count and soft-reference map that both maps' eviction
 * hooks read and update.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.LinkedHashMap;

public class BitmapCache {
	protected int maxEntries;
	protected  LinkedHashMap<String,SoftBitmapRef> entries;
	protected ReferenceQueue<Bitmap> refQueue;
	long maxBytes;
	long currentBytes;
}
