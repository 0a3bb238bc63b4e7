/*
 * Holds a native pointer passed in at construction and read under the object lock, with retain,
 * release and finalize done in native code.
 */
package com.tencent.qqvideo.proxy.uniform.pi;

/** 
 * 引用对象，需要主动告诉其不再使用它。 
 */  
public class IRefObject {
	private long mNativePtr;
	
	public IRefObject(long ptr) {  
		mNativePtr = ptr;  
	}  
	
	@Override
	public native void finalize();

	private synchronized long getNativePtr() {
		return mNativePtr;
	}
	
	private static native void freeNativePtr(long ptr);
	public synchronized native void retain();
	public synchronized native void release();
}
