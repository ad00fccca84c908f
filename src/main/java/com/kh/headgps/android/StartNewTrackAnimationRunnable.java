/*
 * Runnable that starts the fragment's newTrackAnimation on whichever thread runs it, so the start
 * can be posted for later.
 */
package com.kh.headgps.android;

/**
 * 新建Track动画任务
 */
final class StartNewTrackAnimationRunnable implements Runnable {
	final HeadGpsHomeFragment owner;
	
	StartNewTrackAnimationRunnable(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    public final void run() {
    	owner.newTrackAnimation.start();   // Start the animation
    }
}
