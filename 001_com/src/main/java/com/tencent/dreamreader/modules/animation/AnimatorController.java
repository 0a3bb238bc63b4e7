/*
 * Wraps an ObjectAnimator so that pause and resume work on every API level. KitKat and later use
 * the animator's own pause and resume. Below KitKat, pausing cancels the animator and resuming
 * restarts it at the saved play time.
 */
package com.tencent.dreamreader.modules.animation;

import android.animation.ObjectAnimator;
import android.os.Build;

public class AnimatorController {

	private ObjectAnimator animator = null;
	private long pausedPosition = 0;
	
	public AnimatorController(ObjectAnimator animator) {
		this.animator = animator;
	}
	
	public void start() {
		if(null != animator) {
			animator.start();
		}
	}
	
	public void pause() {
		if(null == animator) return;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			animator.pause();
			
		} else {
			pausedPosition = animator.getCurrentPlayTime();				
			animator.cancel();
		}
	}
	
	public void resume() {
		if(null == animator) return;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			animator.resume();
			
		} else {
			animator.start();
			// Set after start(), which begins again from zero, to jump back to the time saved in
			// pause().
			animator.setCurrentPlayTime(pausedPosition);
		}
	}
	
	public void cancel() {
		if(null == animator) return;
		
		animator.cancel();
	}
}
