/*
 * Runnable that waits one second per step until waitSeconds reaches maxWaitSeconds (180 by
 * default), returning early if the tracker stops. It then increments idleCount when the position
 * service is active, not paused and still waiting for a first fix, and sends message 0 to the
 * handler.
 */
package com.kh.headgps.android.gps;

/**
 * 此类主要实现线程等待方式的时间控制。
 */
final class TimeoutTask implements Runnable {
	final GpsTracker tracker;

	TimeoutTask(GpsTracker tracker) {
		this.tracker = tracker;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		try {
			while (tracker.waitSeconds < tracker.maxWaitSeconds) {
				if (tracker.stopped)
					return;
				tracker.waitSeconds += 1;
				Thread.sleep(1000);
			}
			if ((tracker.positionServiceActive) && (!tracker.pauseWatch)
					&& (tracker.firstFix)) {
				tracker.idleCount += 1;
			}
			tracker.handler.sendEmptyMessage(0);
		} catch (Exception localException) {
		}
	}
}
