package com.tencent.dreamreader.modules.image;

/**
 * 
 * <LifeCycleCallback接口><br/>
 * 功能简述:生命周期回调<br/>
 */
public interface LifeCycleCallback {
	/**
	 * onLifeCycleEvent:生命周期回调.
	 */
	public void onLifeCycleEvent();
}
