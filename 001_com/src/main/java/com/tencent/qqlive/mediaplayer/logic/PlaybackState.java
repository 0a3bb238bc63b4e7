/*
 * Mutable record of one playback: state, latest error code, retry count, source type, video id,
 * format, timeout and an enabled flag, plus fifteen numbered public static codes. Every field is
 * read and written through plain getters and setters with no checks, so any value is accepted.
 * reset returns the object to its freshly built state.
 */
package com.tencent.qqlive.mediaplayer.logic;

/**
 * 播放状态对象
 *
 */
public class PlaybackState {
	/**
	 * The CODE_ values are public static but not final, so any code can reassign them.
	 */
	public static int CODE_1 = 1;
	
	public static int CODE_2 = 2;
	
	public static int CODE_3 = 3;
	
	public static int CODE_4 = 4;
	
	public static int CODE_5 = 5;
	
	public static int CODE_6 = 6;
	
	public static int CODE_7 = 7;
	
	public static int CODE_8 = 8;
	
	public static int CODE_9 = 9;
	
	public static int CODE_10 = 10;
	
	public static int CODE_11 = 11;
	
	public static int CODE_12 = 12;
	
	public static int CODE_13 = 13;
	
	public static int CODE_14 = 14;
	
	public static int CODE_15 = 15;
	
	/**
	 * 播放进度
	 */
	private int playState = 0;
	
	/**
	 * 最新的错误码
	 */
	private int errorCode = 0;
	
	/**
	 * 重试次数
	 */
	private int retryCount = 0;
	
	/**
	 * 当期播放的源类型
	 */
	private int sourceType = 0;
	
	/**
	 * 当期播放的视频ID
	 */
	private String videoId = "";
	
	/**
	 * 当期播放的视频格式
	 */
	private int formatId = 0;
	
	/**
	 * 当期播放的视频超时时间
	 */
	private int timeoutMs = 0;
	
	/**
	 * 状态对象是否可用
	 */
	private boolean enabled = false;
	
	/**
	 * Every field goes back to its declared initial value, with videoId set to an empty string
	 * rather than null, so a reused object matches a new one.
	 */
	public void reset() {
		playState = 0;
		errorCode = 0;
		retryCount = 0;
		sourceType = 0;
		videoId = "";
		formatId = 0;
		timeoutMs = 0;
		enabled = false;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getFormatId() {
		return formatId;
	}

	public void setFormatId(int formatId) {
		this.formatId = formatId;
	}

	public int getTimeoutMs() {
		return timeoutMs;
	}

	public void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public int getPlayState() {
		return playState;
	}

	/**
	 * No range check is done, so any int the caller passes is stored as is.
	 */
	public void setPlayState(int playState) {
		this.playState = playState;
	}

	/**
	 * enabled changes only here and in reset, where it goes back to false.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

}
