/*
 * Runnable that starts the fragment's firstTopAnimation on whichever thread runs it, so the start
 * can be posted for later.
 */
package com.kh.headgps.android;

/**
 * 启动顶部动画任务
 */
final class StartFirstTopAnimationRunnable implements Runnable {
	final HeadGpsHomeFragment owner;
	
	StartFirstTopAnimationRunnable(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    public final void run() {
    	owner.firstTopAnimation.start();   // Start the animation
    }
}
