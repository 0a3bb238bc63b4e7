package com.tencent.ads.view;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;

import java.util.List;

/**
 * 广告数据回调
 */
public interface AdListener {

	/**
	 * 【必填】
	 * @return 0--fill 1--letterbox
	 */
	public int getDevice();

	/**
	 * 【必填】
	 */
	public int reportPlayPosition();

	/**
	 * 【必填】
	 * 拉取广告成功. 开播前调用，回调是播放的第一个视频广告。只调用一次。
	 * 
	 * @param videoItem
	 *            返回的视频。
	 * @param count
	 *            包含片头片尾的广告个数
	 */
	public void onReceiveAd(AdVideoItem videoItem[], int count);

	/**
	 * 【必填】
	 * 拉取广告失败
	 */
	public void onFailed(ErrorCode error);

	/**
	 * 【选填】
	 * ivb web view关闭后通知该接口已经关闭了
	 */
	public void onIvbDestoryed();

	/**
	 * 【选填】
	 * 广告请求返回selector
	 * @param selector
	 */
	public void onReceiveAdSelector(int selector);

	/**
	 * 【选填】
	 * 取到文案数据后调用
	 * @param list
	 */
	public void onGetTickerInfoList(List<AdTickerInfo> list);

	/**
	 * 【选填】
	 * 执行跳转到广告页面时
	 */
	public void onLandingViewWillPresent();

	/**
	 * 【选填】
	 * 广告页面跳转完成后
	 */
	public void onLandingViewPresented();

	/**
	 * 【选填】
	 * 关闭广告页面时
	 */
	public void onLandingViewClosed();

	/**
	 * 【选填】
	 * 点畅停后返回时
	 */
	public void onReturnClicked();

	/**
	 * 【选填】
	 * 全屏状态点击时
	 */
	public void onFullScreenClicked();
	
	/**
	 * 【选填】
	 * 点击跳转广告时
	 */
	public void onSkipAdClicked();
	
	/**
	 * 【选填】
	 * 可跳过广告生效时
	 */
	public void onForceSkipAd();
	
	/**
	 * 【选填】
	 * 暂停广告
	 */
	public void onPauseAdApplied();
	
	/**
	 * 【选填】
	 * 恢复广告
	 */
	public void onResumeAdApplied();
	
	/**
	 * 【电视必选】
	 * seek到广告位置(电视seekAd回调)
	 */
	public void onSeekAd(int position);

	/**
	 * 点击视频悬浮层，跳转到广告化妆版
	 */
	public void onWarnerTipClick();
}
