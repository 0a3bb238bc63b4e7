package com.tencent.ads.view;

/**
 * Listener for landing ad events
 */
public interface AdPageListener {
	/**
	 * Open landing page before
	 */
	public void onLandingViewWillPresent();

	/**
	 * Open landing page after
	 */
	public void onLandingViewPresented();

	/**
	 * Close landing page before
	 */
	public void onLandingViewWillClose();

	/**
	 * Close landing page after
	 */
	public void onLandingViewClosed();

	/**
	 * Call back after click close button
	 */
	public void onCloseButtonClicked();
}
