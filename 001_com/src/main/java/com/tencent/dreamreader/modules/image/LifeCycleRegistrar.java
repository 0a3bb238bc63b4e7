package com.tencent.dreamreader.modules.image;

/**
 * 
 * <LifeCycleRegistrar接口><br/>
 * 功能简述:生命周期回调注册器<br/>
 */
public interface LifeCycleRegistrar {
	/**
	 * 
	 * registerLifeCycleCallback:注册生命周期回调.
	 * 
	 * @param callback
	 */
	public void registerLifeCycleCallback(LifeCycleCallback callback);

}
