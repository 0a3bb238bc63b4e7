/*
 * A click listener that drops any click arriving within getMinClickInterval milliseconds of the
 * last accepted one and forwards the rest to onSingleClick.
 */
package com.tencent.dreamreader.common.Utils;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = SystemClock.elapsedRealtime();
		// With the 500 ms interval, clicks at 1000, 1400 and 1501 ms: the click at 1400 is
		// dropped, and the one at 1501 passes, because dropped clicks do not move lastClickTime.
		if(currentTime - lastClickTime <= getMinClickInterval()){
			return;
		}
		lastClickTime = currentTime;
		onSingleClick(v);
	}

	/**
	 * 最小点击间隔时长，毫秒为单位
	 */
	public int getMinClickInterval(){
		return 500;
	}

	/**
	 * 不会频繁点击的点击方法 see {@link View.OnClickListener#onClick(View v)}
	 */
	public abstract void onSingleClick(View v);
}
